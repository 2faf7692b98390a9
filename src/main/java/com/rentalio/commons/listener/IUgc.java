package com.rentalio.commons.listener;

/**
 * Contract for a user-created item that carries a folio id, a local id, a server UGC id, a link
 * sequence, a local sequence number and a sync flag. Implementations decide what an unsynced item
 * looks like, since only the accessors are declared here.
 */
public interface IUgc {

	/**
	 * getter method to get dateTime.
	 * 
	 * @return
	 */
	public String getDateTime();

	/**
	 * getter method to get folioID.
	 * 
	 * @return
	 */
	public String getFolioID();
	
	/**
	 * getter method to get linkSequence.
	 * @return
	 */
	public int getLinkSequence();
	/**
	 * getter method to get localID.
	 * 
	 * @return
	 */
	public long getLocalID();
	/**
	 * getter method to get mode.
	 * 
	 * @return
	 */
	public String getMode();
	
	/**
	 * setter method to set dateTime.
	 * 
	 * @param dateTime
	 */
	public void setDateTime(String dateTime);

	/**
	 * setter method to set folioID.
	 * 
	 * @param folioID
	 */
	public void setFolioID(String folioID);
	/**
	 * setter method to set link Sequence.
	 * 
	 * @param linkSequence
	 */
	public void setLinkSequence(int linkSequence);
	/**
	 * setter method to set localID.
	 * 
	 * @param localID
	 */
	public void setLocalID(long localID);
	/**
	 * getter method to get UGCID.
	 * 
	 * @return
	 */
	public long getUGCID();
	/**
	 * getter method to get LocalSequenceNumber.
	 * 
	 * @return
	 */
	public int getLocalSequenceNumber();
	/**
	 * getter method to get SyncStatus.
	 * 
	 * @return
	 */
	public boolean getSyncStatus();
	/**
	 * setter method to set LocalSequenceNumber.
	 * 
	 * @param localSequenceNumber
	 */
	public void  setLocalSequenceNumber(int localSequenceNumber);
	/**
	 * setter method to set SyncStatus.
	 * 
	 * @param status
	 */
	public void setSyncStatus(boolean status);
	
}

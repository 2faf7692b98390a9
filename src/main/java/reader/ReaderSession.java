package reader;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;

/**
 * The reading session: the book that is open.
 */
public class ReaderSession {

    private static final ReaderSession instance = new ReaderSession();

    public static ReaderSession getInstance() {
        return instance;
    }

    /**
     * @return the open book, as GlobalDataHolder holds it.
     */
    public BookVO getBook() {
        // Nothing is held here; each call reads GlobalDataHolder again, so a book swapped there
        // shows at once.
        return GlobalDataHolder.getInstance().getBookVO();
    }
}

/*
 * Holds one category's name and its parsed sub-categories, on top of the success flag and error it
 * inherits from BaseServiceResponse.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.services.exception.ServiceException;

import java.util.ArrayList;

/**
 * The sub-categories of one category, with their book counts.
 */
public class FetchSubCategoriesBookListServiceResponse extends BaseServiceResponse {

    /**
     * Stays null until a parser sets it.
     */
    private ArrayList<UserCategoryVO> subCategoryObjList;
    private String categoryName;

    /**
     * Another name for setErrorMessage, and getErrorMessage reads the error back.
     */
    public void setException(ServiceException exception) {
        setErrorMessage(exception);
    }

    public ArrayList<UserCategoryVO> getSubCategoryObjList() {
        return subCategoryObjList;
    }

    public void setSubCategoryObjList(ArrayList<UserCategoryVO> subCategoryObjList) {
        this.subCategoryObjList = subCategoryObjList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}

/*
 * Holds LiveData for the current book, a count, a state and a title, plus the current author's
 * name, for observers on the end-of-reading page. onCleared sets the book, count and title holders
 * to null. After that, their getters return null, while getStateLiveData still returns its object.
 */
package com.qq.reader.module.readendpage.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qq.reader.module.readendpage.ReaderEndPagerBookBean;

public class ReadEndViewModel extends ViewModel {


    public MutableLiveData<ReaderEndPagerBookBean> bookLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> countLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();

    public MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    public String currentAuthor = "";


    @Override
    public void onCleared() {
        super.onCleared();
        bookLiveData = null;
        countLiveData = null;
        titleLiveData = null;
    }

    public MutableLiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    public String getCurrentAuthor() {
        return currentAuthor;
    }

    public MutableLiveData<ReaderEndPagerBookBean> getBookLiveData() {
        return bookLiveData;
    }

    public MutableLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    public MutableLiveData<String> getTitleLiveData() {
        return titleLiveData;
    }



    public void setCurrentAuthor(String author){
        currentAuthor = author;
    }


}

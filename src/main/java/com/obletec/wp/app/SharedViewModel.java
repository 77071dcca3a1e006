package com.obletec.wp.app;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Scoped to MainActivity: BlankFragment posts its first page's HTML here and Blank2Fragment
 * observes it.
 */
public class SharedViewModel extends ViewModel {
    private final MutableLiveData<String> message = new MutableLiveData<>();

    public void setMessage(String html) {
        message.postValue(html);
    }

    public LiveData<String> getMessage() {
        return message;
    }
}

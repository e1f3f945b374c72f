/*
 * Presenter for the main screen; it only keeps the view passed to its constructor and adds nothing
 * beyond BasePresenter.
 */
package com.selvilia.view.main.presenter;

import com.selvilia.mvp.BasePresenter;
import com.selvilia.view.main.views.IMainView;

public class MainPresenterImpl extends BasePresenter implements IMainPresenter {

    private IMainView mainView;

    public MainPresenterImpl(IMainView mainView) {
        this.mainView = mainView;
    }
}

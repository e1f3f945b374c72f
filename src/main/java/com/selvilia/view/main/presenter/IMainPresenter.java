/*
 * Empty interface for the main screen's presenter; it declares no methods.
 */
package com.selvilia.view.main.presenter;

public interface IMainPresenter {

}

/*
 * Presenter for the personal screen that adds nothing to BasePresenter.
 */
package com.selvilia.view.personal

import com.selvilia.mvp.BasePresenter

class PersonalPresenterImpl : BasePresenter()

/*
 * Reports a tapped person-list row's position and its data item.
 */
package com.selvilia.view.personal.functionlist

import com.selvilia.dataBean.person.PersonData

interface OnPersonListClick {
    fun onClick(pos: Int, personData: PersonData)
}

/*
 * Receives one fetched page of doctors together with its page number.
 */
package com.caltevex.aiqingceshi.consult

interface IConsultView {
    fun onDoctorListFetched(doctorList: List<DoctorBean>, page: Int);
}

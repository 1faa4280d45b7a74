/*
 * EPG list rows: a Header holding a date, or a Program wrapping one EpgProgram.
 */
package com.pelvorix.ptv.tvApp.tv

import com.pelvorix.ptv.model.EpgProgram

import java.time.LocalDate

// DTO de l'interfaz
sealed class EpgListItem {
    data class Header(val date: LocalDate) : EpgListItem()
    data class Program(val epg: EpgProgram) : EpgListItem()
}

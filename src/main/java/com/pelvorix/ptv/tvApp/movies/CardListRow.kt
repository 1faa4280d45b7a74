package com.pelvorix.ptv.tvApp.movies

import androidx.leanback.widget.ListRow

/**
 * A Leanback ListRow created with a null adapter and no header.
 */
class CardListRow protected constructor() : ListRow(null)

/*
 * Holds a list of transactions with metadata; unlike the survey invites response, meta here is
 * non-null.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.Transaction
import com.fenlevio.core.entity.api.datawrapper.MetaData

data class TransactionResponse(
        val data: List<Transaction>,
        val meta: MetaData
)

/*
 * Request body for user feedback: the demand text and a contact, sent along with the common phead.
 */
package com.tornetra.animal_elimination.http.bean

import com.tornetra.animal_elimination.http.header.BaseRequestData

class FeedbackRequest(val demand: String?, val contact: String?) : BaseRequestData()

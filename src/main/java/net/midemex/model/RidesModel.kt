/*
 * A ride's numeric code and situation text, Serializable.
 */
package net.midemex.model

import java.io.Serializable

class RidesModel(var cdCorrida: Int, var stSituacao: String?) : Serializable

package net.midemex.model

import org.simpleframework.xml.Default
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** The repository's answer to "getPlaces": a status and the places found. */
@Root(name = "data")
@Default(required = false)
class GetGPDPlaceModel {
    var status = ""

    /**
     * The place elements sit directly under data, with no wrapper; with none, listPlaces stays
     * null, not empty.
     */
    @field:ElementList(inline = true, entry = "place", required = false)
    var listPlaces: ArrayList<GetGPDPlace>? = null
}

/** A place found: "name - address" and its reference in the repository. */
@Default(required = false)
class GetGPDPlace {
    var dsPlace = ""
    var cdReferencia = ""
}

package net.midemex.request.generic

import net.midemex.response.generic.GenericResponseEnvelope
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementMap

/** Requests travel in the same envelope as the answers. */
typealias RequestGenericEnvelope = GenericResponseEnvelope

/** One call of the web service: its name and its parameters. */
class Operation {
    @field:Attribute
    var name = ""

    /**
     * Each entry is written as <param name="key">value</param>, straight under the operation.
     */
    @field:ElementMap(entry = "param", key = "name", attribute = true, inline = true, required = false)
    var params = HashMap<String, String>()
}

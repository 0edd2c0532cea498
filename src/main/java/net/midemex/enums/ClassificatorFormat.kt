package net.midemex.enums

/** The format of a ride's classifier field; `type` is the code the web service sends. */
enum class ClassificatorFormat(val type: Int) {
    /**
     * Only code 2 has a constant here; any other code matches none.
     */
    ADDRESS(2)
}

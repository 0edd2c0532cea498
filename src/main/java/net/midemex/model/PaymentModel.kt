package net.midemex.model

/** A row of the payment list: a header, a group of methods or one method. */
class PaymentModel(var name: String, var children: ArrayList<PaymentModel>) {
    /**
     * Null on headers and group names; only rows with a method can be tapped.
     */
    var method: PaymentMethod? = null
    var hasChild = false
    var type: String? = null
    var isHeader = false
}

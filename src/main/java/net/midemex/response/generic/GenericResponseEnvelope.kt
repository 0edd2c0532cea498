/*
 * Simple XML maps the root Envelope, its Body and one field per operation by field name, ignoring
 * unknown elements since the root is non-strict. A request fills operation, an answer one of the
 * other fields, and ResultModel carries the status that callers compare with "1".
 */
package net.midemex.response.generic

import net.midemex.model.CreditCardModel
import net.midemex.model.DataLoginModel
import net.midemex.model.PaymentMethod
import net.midemex.model.RideDetailModel
import net.midemex.request.generic.Operation
import org.simpleframework.xml.Default
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The web service's XML envelope, the same for requests and answers: a request fills `operation`,
 * an answer the element of that operation.
 */
@Root(name = "Envelope", strict = false)
class GenericResponseEnvelope {
    @field:Element(name = "Body")
    var body = EnvelopeBody()
}

@Default(required = false)
class EnvelopeBody {
    /**
     * Reading a lateinit field whose element was absent throws
     * UninitializedPropertyAccessException, so read only the one the call answers; the nullable
     * fields are simply null.
     */
    lateinit var operation: Operation
    lateinit var loginResponse: LoginResponse
    lateinit var loginAnonymousResponse: LoginAnonymousResponse
    lateinit var getGPDResponse: GetGPDResponse
    lateinit var rideDetailsResponse: RideDetailsResponse
    var loginDataResponse: DataLoginModel? = null
    var resultResponse: ResultModel? = null
    var payments: ArrayList<PaymentMethod>? = null
    var cards: ArrayList<CreditCardModel>? = null
}

@Default(required = false)
class ResultModel {
    var status = ""
    var msg = ""
    var id = ""
    var aux = ""
}

@Default(required = false)
class LoginResponse {
    var loginResult = ResultModel()
}

@Default(required = false)
class LoginAnonymousResponse {
    var loginAnonimoResult = ResultModel()
}

@Default(required = false)
class GetGPDResponse {
    var getGPDResult = ""
}

@Default(required = false)
class RideDetailsResponse {
    var rideDetailsResult = RideDetailModel()
}

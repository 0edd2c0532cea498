/*
 * Each builder wraps its map into a new envelope whose operation carries the builder's name, which
 * picks the server call; nothing is sent here.
 */
package net.midemex.model

import net.midemex.request.generic.Operation
import net.midemex.request.generic.RequestGenericEnvelope

/**
 * Builds the web service's requests, one builder for each operation.
 */
class GenericModel {
    private fun request(name: String, data: Map<String, Any?>) = RequestGenericEnvelope().apply {
        body.operation = Operation().also { op ->
            op.name = name
            // Nulls are dropped and other values turned to text: mapOf("id" to 7, "email" to null)
            // gives the single param id = "7".
            data.forEach { (key, value) -> if (value != null) op.params[key] = value.toString() }
        }
    }

    fun login(data: Map<String, Any?>) = request("login", data)
    fun loginAnonimo(data: Map<String, Any?>) = request("loginAnonimo", data)
    fun getDadosLogin(data: Map<String, Any?>) = request("getDadosLogin", data)
    fun getGPD(data: Map<String, Any?>) = request("getGPD", data)
    fun getCorridaDetalhe(data: Map<String, Any?>) = request("getCorridaDetalhe", data)
    fun getFormasPagamento(data: Map<String, Any?>) = request("getFormasPagamento", data)
    fun getCartoes(data: Map<String, Any?>) = request("getCartoes", data)
    fun cancelarCorrida(data: Map<String, Any?>) = request("cancelarCorrida", data)
    fun avaliarCorrida(data: Map<String, Any?>) = request("avaliarCorrida", data)
}

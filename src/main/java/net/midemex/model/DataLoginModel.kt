package net.midemex.model

import org.simpleframework.xml.Default

/** The user's login data and the app's configs, as the web service sends them. */
@Default(required = false)
class DataLoginModel {
    var id: String? = null
    var pessoaCliente: String? = null
    var pessoaAutorizado: String? = null
    var email: String? = null
    var stAutorizacoes: String? = null
    var configs: ArrayList<ConfigModel>? = null
}

@Default(required = false)
class ConfigModel {
    var name = ""
    var value = ""
}

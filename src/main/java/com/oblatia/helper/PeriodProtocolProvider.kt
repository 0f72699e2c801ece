/*
 * Exposes a protocol object from the default interpreter; each read calls create again and nothing
 * is cached.
 */
package com.oblatia.helper

import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.protocol.PeriodBase2SeeyouProtocol

object PeriodProtocolProvider {
    val protocol: PeriodBase2SeeyouProtocol
        @JvmStatic get() = ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java)
}

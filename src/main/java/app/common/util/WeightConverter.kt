/*
 * Converts weights between kilograms and jin at a fixed factor of two using BigDecimal, and splits
 * weight strings at the dot into integer and decimal parts. The display and validity checks take
 * an isKg flag and route jin values through the string converters. The unit label reads
 * KgSettings. Input that cannot be parsed becomes zero instead of throwing.
 */
package app.common.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 体重单位换算工具：在“公斤”与“斤”之间换算（1 公斤 = 2 斤），并拆分体重的整数、小数部分。
 */
object WeightConverter {

    /**
     * 获取用户当前使用的体重单位文案（公斤或斤）
     */
    fun getUnitLabel(): String {
        return unitNameFor(KgSettings.isKgOpen())
    }

    /**
     * 根据单位返回体重文案，非公斤单位时将公斤换算为斤
     */
    fun toDisplayWeight(isKg:Boolean,weight:String?):String{
        // In jin mode a null weight becomes "0", because the empty string fails to parse; in kg
        // mode it stays empty.
        var displayWeight = weight ?: ""
        if (!isKg){
            displayWeight = kgStrToJinString(displayWeight)
        }
        return displayWeight
    }

    /**
     * 截取体重小数部分，截取不到时返回 replaceData（autoAdd2 为 false 时返回空串）
     */
    fun getDecimalPart(data: String?, autoAdd2:Boolean= true, replaceData:String="0"):String{
        val split = data?.split(".")
        var dataOut = replaceData
        // Only the second piece is taken: "65.5" gives "5", "65" gives replaceData, and a null or
        // dot-free value with autoAdd2 false gives "".
        if ((split?.size ?: 0) > 1){
            dataOut = split?.get(1).toString()
        }else if (!autoAdd2){
            dataOut = ""
        }
        return dataOut
    }

    /**
     * 截取体重整数
     */
    fun getIntegerPart(data: String?):String{
        val split = data?.split(".")
        var dataOut = "0"
        // split never returns an empty list, so any non-null input takes this branch; only null
        // keeps "0", and ".5" gives "".
        if ((split?.size ?: 0) > 0){
            dataOut = split?.get(0).toString()
        }
        return dataOut
    }

    /**
     * 返回体重整数+小数
     */
    fun splitWeightParts(weight:String?):Pair<String,String>{
        val list = weight?.split(".")
        val integerPart = if ((list?.size?:0)>1){
            list?.get(0)
        }else if ((list?.size?:0) == 1){
            list?.get(0)
        }else{
            "0"
        }
        // Without a dot the decimal part is "00", not getDecimalPart's "0"; null yields ("0",
        // "00").
        val decimalPart = if ((list?.size?:0)>1){
            list?.get(1)
        }else{
            "00"
        }
        return Pair(integerPart.orEmpty(), decimalPart.orEmpty())
    }

    /**
     * 根据单位判断体重是否在有效范围内
     */
    fun isValidWeight(isKg:Boolean,weight:Float):Boolean{
        var kgWeight = weight
        if (!isKg){
            kgWeight = jinToKg(kgWeight).toFloat()
        }
        // The bounds apply in kilograms after conversion, and zero is also accepted: 500 jin
        // becomes 250 and passes, while 800 jin becomes 400 and fails.
        return ((kgWeight.toDouble() in 2.2..363.0) || kgWeight == 0.0f)
    }

    /**
     * 将“斤”体重换算为“公斤”（BigDecimal）。
     * @param jin 斤重量。
     * @return 公斤重量，最多保留两位小数，多余的直接截断；无法解析时返回 0。
     */
    fun jinToKg(jin: Float?): BigDecimal = jinStrToKg(jin?.toString().orEmpty())

    fun jinStrToKg(jin: String?): BigDecimal {
        return try {
            val dJin = BigDecimal(jin ?: "")
            // Halving always terminates, so the exact divide cannot throw; the scale grows only as
            // needed, e.g. "131" gives 65.5.
            val kg = dJin.divide(BigDecimal(2))
            val kgDecimalPlaces = kg.scale()
            val jinDecimalPlaces = jin.orEmpty().substringAfter('.', "").length
            // Keeps the wider of the quotient and input scales, capped at two: "131.25" gives
            // 65.625, which is cut down to 65.62.
            val maxDecimalPlaces = maxOf(kgDecimalPlaces, jinDecimalPlaces).coerceAtMost(2)
            kg.setScale(maxDecimalPlaces, RoundingMode.DOWN)
        } catch (e: NumberFormatException) {
            BigDecimal("0")
        }
    }

    /** 斤转公斤字符串 */
    fun jinToKgString(jin: Float?): String = jinToKg(jin).toPlainString()

    fun jinStrToKgString(jin:String?):String{
        return jinStrToKg(jin).toPlainString()
    }

    /**
     * 将“公斤”体重换算为“斤”（BigDecimal）。
     * @param kg 公斤重量。
     * @return 斤重量，小数位数与输入相同，多余的直接截断；无法解析时返回 0。
     */
    fun kgToJin(kg: Float?): BigDecimal = kgStrToJin(kg?.toString().orEmpty())

    fun kgStrToJin(kg:String?):BigDecimal{
        return try {
            val dKg = BigDecimal(kg ?: "")
            val jin = dKg.multiply(BigDecimal(2))
            val kgDecimalPlaces = kg.orEmpty().substringAfter('.', "").length
            // Doubling keeps the input scale, so "65.55" yields 131.10; a Float 65 arrives as
            // "65.0" and yields 130.0.
            jin.setScale(kgDecimalPlaces, RoundingMode.DOWN)
        } catch (e: NumberFormatException) {
            BigDecimal("0")
        }
    }

    /** 公斤转斤字符串 */
    fun kgToJinString(kg: Float?): String = kgToJin(kg).toPlainString()

    /** 公斤转斤字符串 */
    fun kgStrToJinString(kg:String?):String{
        return kgStrToJin(kg).toPlainString()
    }

    fun unitNameFor(isKg: Boolean): String = if (isKg) "公斤" else "斤"
}

/*
 * Extension functions act as per-model lookup tables for DeviceModel, and top-level constants give
 * shared limits and factors. Display text comes from string resources through a Context. Alarm
 * consumption, normal consumption and resistance come from fixed Double tables, and a CommandType
 * is assigned to each model. isConsideredDetector groups models by their type plus a few named
 * exceptions. Nothing holds state, so the functions can be called in any order, and only the text
 * lookups touch Android resources.
 */
package com.cyvalix.calculator.utils

import android.content.Context
import com.cyvalix.calculator.R
import com.cyvalix.calculator.data.model.DeviceModel
import com.cyvalix.calculator.data.model.DeviceType

const val MAX_INPUT_CHARACTERS = 9
const val MAX_DETECTORS_IN_FIRE = 12
const val MAX_DEVICE_COUNT = 250
const val IMAX_CORRECTION = 1.235

/**
 * consumption() compares its toneType argument to this value. For the six WS, WSOU and WSST high
 * models, an equal tone picks the larger alarm figure, so WS_HIGH gives 13.0 with tone 27 and 10.0
 * with any other tone. The default of 27 lies inside the MIN_TONE_TYPE to MAX_TONE_TYPE range of 1
 * to 32.
 */
const val DEFAULT_TONE_TYPE = 27
const val MIN_TONE_TYPE = 1
const val MAX_TONE_TYPE = 32
const val RO = 0.039
const val RESPONSE = 9.8
/**
 * U_LOOP, I_SINGLE_RESPONSE and I_DOUBLE_RESPONSE are Int while the constants around them are
 * Double, so a division using only these Int values truncates before any Double is involved.
 */
const val U_LOOP = 29
const val I_SINGLE_RESPONSE = 24
const val U_MIN_SINGLE_RESPONSE = 7.1
const val I_DOUBLE_RESPONSE = 52
const val U_MIN_DOUBLE_RESPONSE = 5.15

/**
 * Picks a string resource id for the model and resolves it through the given Context. Detectors,
 * modules, accessories and the high sounders each have their own entry. Any model not listed falls
 * to else and gets an empty String rather than an exception. That includes every *_LOW sounder
 * model.
 */
fun DeviceModel.getDeviceTitle(context: Context): String {
    val stringRes = when (this) {
        DeviceModel.T110 -> R.string.calc_detector_1_title
        DeviceModel.T110_IS -> R.string.calc_detector_2_title
        DeviceModel.S130 -> R.string.calc_detector_3_title
        DeviceModel.S130_IS -> R.string.calc_detector_4_title
        DeviceModel.M140 -> R.string.calc_detector_5_title
        DeviceModel.M140_IS -> R.string.calc_detector_6_title
        DeviceModel.MCP150 -> R.string.calc_detector_7_title
        DeviceModel.MCP150_IS -> R.string.calc_detector_8_title
        DeviceModel.GAS_DET -> R.string.calc_detector_9_title
        DeviceModel.FRI_FRL -> R.string.calc_detector_10_title
        DeviceModel.MIO22_IS_2_IN_2_OUT -> R.string.calc_module_1_title
        DeviceModel.MIO22_IS_OUTPUTS -> R.string.calc_module_2_title
        DeviceModel.MIO22M_IS_2_IN_2_OUT -> R.string.calc_module_3_title
        DeviceModel.MIO22M_IS_OUTPUTS -> R.string.calc_module_4_title
        DeviceModel.MIO04_IS_4_OUTPUTS -> R.string.calc_module_5_title
        DeviceModel.MIO40_IS_4_INPUTS -> R.string.calc_module_6_title
        DeviceModel.MC_Z_IS_LOOP_POWER -> R.string.calc_module_7_title
        DeviceModel.MC_Z_IS_EXT_POWER -> R.string.calc_module_8_title
        DeviceModel.MOUT_IS -> R.string.calc_module_9_title
        DeviceModel.MOUT_240_IS -> R.string.calc_module_10_title
        // MC_D and MC_D_WITH_REMOTE share one title, so only getDeviceSubTitle gives text that
        // tells them apart.
        DeviceModel.MC_D -> R.string.calc_accessory_3_title
        DeviceModel.MC_D_WITH_REMOTE -> R.string.calc_accessory_3_title
        DeviceModel.MINP_M_IS -> R.string.calc_accessory_1_title
        DeviceModel.MISO -> R.string.calc_accessory_2_title
        DeviceModel.WS_HIGH -> R.string.calc_sounder_1_title
        DeviceModel.WS_IS_HIGH -> R.string.calc_sounder_2_title
        DeviceModel.WSOU_HIGH -> R.string.calc_sounder_3_title
        DeviceModel.WSOU_IS_HIGH -> R.string.calc_sounder_4_title
        DeviceModel.WSST_HIGH -> R.string.calc_sounder_5_title
        DeviceModel.WSST_IS_HIGH -> R.string.calc_sounder_6_title
        DeviceModel.BSOU_HIGH -> R.string.calc_sounder_7_title
        DeviceModel.BSOU_IS_HIGH -> R.string.calc_sounder_8_title
        DeviceModel.BSST_HIGH -> R.string.calc_sounder_9_title
        DeviceModel.BSST_IS_HIGH -> R.string.calc_sounder_10_title

        else -> 0
    }
    // Android resource ids are non-zero, so the 0 from the else branch marks "no text" and skips
    // getString, which would fail on id 0.
    return if (stringRes > 0) context.getString(stringRes) else ""
}

/**
 * Only the ten MIO, MC_Z and MOUT modules and MC_D_WITH_REMOTE have a subtitle. Every other model
 * returns an empty String through the same 0 check used in getDeviceTitle.
 */
fun DeviceModel.getDeviceSubTitle(context: Context): String {
    val stringRes = when (this) {
        DeviceModel.MIO22_IS_2_IN_2_OUT -> R.string.calc_module_1_sub_title
        DeviceModel.MIO22_IS_OUTPUTS -> R.string.calc_module_2_sub_title
        DeviceModel.MIO22M_IS_2_IN_2_OUT -> R.string.calc_module_3_sub_title
        DeviceModel.MIO22M_IS_OUTPUTS -> R.string.calc_module_4_sub_title
        DeviceModel.MIO04_IS_4_OUTPUTS -> R.string.calc_module_5_sub_title
        DeviceModel.MIO40_IS_4_INPUTS -> R.string.calc_module_6_sub_title
        DeviceModel.MC_Z_IS_LOOP_POWER -> R.string.calc_module_7_sub_title
        DeviceModel.MC_Z_IS_EXT_POWER -> R.string.calc_module_8_sub_title
        DeviceModel.MC_D_WITH_REMOTE -> R.string.calc_accessory_3_subtitle
        else -> 0
    }
    return if (stringRes > 0) context.getString(stringRes) else ""
}

/**
 * Returns the alarm figure for a model. This when has no else branch, so it must list every
 * DeviceModel value, and a new model will not compile until a figure is added here. toneType
 * matters only for the six WS, WSOU and WSST high models, and every other branch ignores it.
 */
fun DeviceModel.consumption(toneType: Int): Double {
    return when (this) {
        DeviceModel.T110 -> 5.7                                     // Consumption
        DeviceModel.T110_IS -> 5.7                                  // Consumption
        DeviceModel.S130 -> 5.7                                     // Consumption
        DeviceModel.S130_IS -> 5.7                                  // Consumption
        DeviceModel.M140 -> 5.7                                     // Consumption
        DeviceModel.M140_IS -> 5.7                                  // Consumption
        DeviceModel.MCP150 -> 3.0                                   // Consumption
        DeviceModel.MCP150_IS -> 3.0                                // Consumption
        DeviceModel.GAS_DET -> 0.16                                 // Detector Consumption
        DeviceModel.FRI_FRL -> 7.3                                  // Detector Consumption
        DeviceModel.MIO22_IS_2_IN_2_OUT -> 7.0                      // Consumption
        DeviceModel.MIO22_IS_OUTPUTS -> 3.5                         // Consumption
        DeviceModel.MIO22M_IS_2_IN_2_OUT -> 7.2                     // Consumption
        DeviceModel.MIO22M_IS_OUTPUTS -> 4.15                       // Consumption
        DeviceModel.MIO04_IS_4_OUTPUTS -> 4.0                       // Consumption
        DeviceModel.MIO40_IS_4_INPUTS -> 7.0                        // Consumption
        DeviceModel.MC_Z_IS_LOOP_POWER -> 23.0                      // Consumption
        DeviceModel.MC_Z_IS_EXT_POWER -> 3.0                        // Consumption
        DeviceModel.MOUT_IS -> 7.0                                  // Consumption
        DeviceModel.MOUT_240_IS -> 4.0                              // Consumption
        DeviceModel.MINP_M_IS -> 0.16                               // Consumption
        DeviceModel.MISO -> 0.2                                     // Consumption
        DeviceModel.MC_D -> 5.5                                     // Consumption
        DeviceModel.MC_D_WITH_REMOTE -> 10.5                        // Consumption
        // Tone trace: WSOU_HIGH with toneType 27 gives 11.2, and with toneType 5 it gives 8.4. The
        // flasher-sounders WSST_HIGH and WSST_IS_HIGH give 17.5 or 14.6 by the same rule.
        DeviceModel.WS_HIGH -> if (toneType == DEFAULT_TONE_TYPE) 13.0 else 10.0      // Sounder ALARM Consumption
        DeviceModel.WS_IS_HIGH -> if (toneType == DEFAULT_TONE_TYPE) 13.0 else 10.0   // Sounder ALARM Consumption
        DeviceModel.WSOU_HIGH -> if (toneType == DEFAULT_TONE_TYPE) 11.2 else 8.4     // Sounder ALARM Consumption
        DeviceModel.WSOU_IS_HIGH -> if (toneType == DEFAULT_TONE_TYPE) 11.2 else 8.4  // Sounder ALARM Consumption
        DeviceModel.WSST_HIGH -> if (toneType == DEFAULT_TONE_TYPE) 17.5 else 14.6    // Flasher-Sounder ALARM Consumption
        DeviceModel.WSST_IS_HIGH -> if (toneType == DEFAULT_TONE_TYPE) 17.5 else 14.6 // Flasher-Sounder ALARM Consumption
        // The BSOU and BSST high models return one figure whatever the tone.
        DeviceModel.BSOU_HIGH -> 8.5                                 // Sounder ALARM Consumption
        DeviceModel.BSOU_IS_HIGH -> 8.5                              // Sounder ALARM Consumption
        DeviceModel.BSST_HIGH -> 8.7                                 // Sounder-Flasher ALARM Consumption
        DeviceModel.BSST_IS_HIGH -> 8.7
        // Each low model returns a fixed figure below its high counterpart, for example WS_LOW
        // gives 5.0 where WS_HIGH gives 10.0 or 13.0, and none of them reads toneType.
        DeviceModel.WS_LOW -> 5.0                                    // Sounder ALARM Consumption
        DeviceModel.WS_IS_LOW -> 5.0
        DeviceModel.WSOU_LOW -> 4.2                                  // Sounder ALARM Consumption
        DeviceModel.WSOU_IS_LOW -> 4.2
        DeviceModel.WSST_LOW -> 10.5                                 // Flasher-Sounder ALARM Consumption
        DeviceModel.WSST_IS_LOW -> 10.5
        DeviceModel.BSOU_LOW -> 3.0                                  // Sounder ALARM Consumption
        DeviceModel.BSOU_IS_LOW -> 3.0
        DeviceModel.BSST_LOW -> 3.2                                  // Sounder-Flasher ALARM Consumption
        DeviceModel.BSST_IS_LOW -> 3.2
    }
}

/**
 * Returns the non-alarm figure for each model, and it takes no tone argument. This when is
 * exhaustive with no else branch, like consumption. For T110, S130 and M140, the IS variant is
 * 0.05 higher, as in T110 at 0.15 against T110_IS at 0.20. Both MCP150 models share 0.18.
 */
fun DeviceModel.consumptionNormal(): Double {
    return when (this) {
        DeviceModel.T110 -> 0.15                                     // Consumption
        DeviceModel.T110_IS -> 0.20                                  // Consumption

        DeviceModel.S130 -> 0.17                                     // Consumption
        DeviceModel.S130_IS -> 0.22                                  // Consumption
        DeviceModel.M140 -> 0.18                                     // Consumption
        DeviceModel.M140_IS -> 0.23                                  // Consumption
        DeviceModel.MCP150 -> 0.18                                   // Consumption
        DeviceModel.MCP150_IS -> 0.18                                // Consumption
        DeviceModel.GAS_DET -> 0.10                                  // Detector Consumption
        // FRI_FRL has zero here and in resistance(). Its only non-zero figure is the 7.3 returned
        // by consumption().
        DeviceModel.FRI_FRL -> 0.00                                  // Detector Consumption
        DeviceModel.MIO22_IS_2_IN_2_OUT -> 0.26                      // Consumption
        DeviceModel.MIO22_IS_OUTPUTS -> 0.26                         // Consumption
        DeviceModel.MIO22M_IS_2_IN_2_OUT -> 1.03                     // Consumption
        DeviceModel.MIO22M_IS_OUTPUTS -> 1.03                        // Consumption
        DeviceModel.MIO04_IS_4_OUTPUTS -> 0.20                       // Consumption
        DeviceModel.MIO40_IS_4_INPUTS -> 0.33                        // Consumption
        // MC_Z_IS_LOOP_POWER has by far the largest normal figure at 5.5, while MC_Z_IS_EXT_POWER
        // has 0.15. The same gap appears in consumption(), with 23.0 against 3.0.
        DeviceModel.MC_Z_IS_LOOP_POWER -> 5.5                        // Consumption
        DeviceModel.MC_Z_IS_EXT_POWER -> 0.15                        // Consumption
        DeviceModel.MOUT_IS -> 0.27                                  // Consumption
        DeviceModel.MOUT_240_IS -> 0.22                              // Consumption
        DeviceModel.MINP_M_IS -> 0.1                                 // Consumption
        DeviceModel.MISO -> 0.2                                      // Consumption
        DeviceModel.MC_D -> 0.4                                      // Consumption
        DeviceModel.MC_D_WITH_REMOTE -> 0.4                          // Consumption
        DeviceModel.WS_HIGH -> 0.2
        DeviceModel.WS_IS_HIGH -> 0.2
        DeviceModel.WSOU_HIGH -> 0.2
        DeviceModel.WSOU_IS_HIGH -> 0.2
        DeviceModel.WSST_HIGH -> 0.2
        DeviceModel.WSST_IS_HIGH -> 0.2
        DeviceModel.BSOU_HIGH -> 0.19
        DeviceModel.BSOU_IS_HIGH -> 0.19
        DeviceModel.BSST_HIGH -> 0.19
        DeviceModel.BSST_IS_HIGH -> 0.19
        DeviceModel.WS_LOW -> 0.2
        DeviceModel.WS_IS_LOW -> 0.2
        DeviceModel.WSOU_LOW -> 0.2
        DeviceModel.WSOU_IS_LOW -> 0.2
        DeviceModel.WSST_LOW -> 0.2
        DeviceModel.WSST_IS_LOW -> 0.2
        DeviceModel.BSOU_LOW -> 0.19
        DeviceModel.BSOU_IS_LOW -> 0.19
        DeviceModel.BSST_LOW -> 0.19
        DeviceModel.BSST_IS_LOW -> 0.19

    }
}

/**
 * Per-model resistance table, exhaustive with no else branch. All ten MIO, MC_Z and MOUT modules
 * share 0.12. For T110, S130, M140 and every sounder pair, the IS variant is 0.06 lower, for
 * example WS_HIGH 0.17 against WS_IS_HIGH 0.11. MCP150_IS goes the other way, with 0.1 against
 * 0.01 for MCP150.
 */
fun DeviceModel.resistance(): Double {
    return when (this) {
        DeviceModel.T110 -> 0.14
        DeviceModel.T110_IS -> 0.08
        DeviceModel.S130 -> 0.14
        DeviceModel.S130_IS -> 0.08
        DeviceModel.M140 -> 0.14
        DeviceModel.M140_IS -> 0.08
        DeviceModel.MCP150 -> 0.01
        DeviceModel.MCP150_IS -> 0.1
        DeviceModel.GAS_DET -> 0.01
        DeviceModel.FRI_FRL -> 0.00
        DeviceModel.MIO22_IS_2_IN_2_OUT -> 0.12
        DeviceModel.MIO22_IS_OUTPUTS -> 0.12
        DeviceModel.MIO22M_IS_2_IN_2_OUT -> 0.12
        DeviceModel.MIO22M_IS_OUTPUTS -> 0.12
        DeviceModel.MIO04_IS_4_OUTPUTS -> 0.12
        DeviceModel.MIO40_IS_4_INPUTS -> 0.12
        DeviceModel.MC_Z_IS_LOOP_POWER -> 0.12
        DeviceModel.MC_Z_IS_EXT_POWER -> 0.12
        DeviceModel.MOUT_IS -> 0.12
        DeviceModel.MOUT_240_IS -> 0.12
        DeviceModel.MINP_M_IS -> 0.01
        DeviceModel.MISO -> 0.25
        DeviceModel.MC_D -> 0.01
        DeviceModel.MC_D_WITH_REMOTE -> 0.01
        DeviceModel.WS_HIGH -> 0.17
        DeviceModel.WS_IS_HIGH -> 0.11
        DeviceModel.WSOU_HIGH -> 0.17
        DeviceModel.WSOU_IS_HIGH -> 0.11
        DeviceModel.WSST_HIGH -> 0.17
        DeviceModel.WSST_IS_HIGH -> 0.11
        DeviceModel.BSOU_HIGH -> 0.39
        DeviceModel.BSOU_IS_HIGH -> 0.33
        DeviceModel.BSST_HIGH -> 0.39
        DeviceModel.BSST_IS_HIGH -> 0.33
        DeviceModel.WS_LOW -> 0.17
        DeviceModel.WS_IS_LOW -> 0.11
        DeviceModel.WSOU_LOW -> 0.17
        DeviceModel.WSOU_IS_LOW -> 0.11
        DeviceModel.WSST_LOW -> 0.17
        DeviceModel.WSST_IS_LOW -> 0.11
        DeviceModel.BSOU_LOW -> 0.39
        DeviceModel.BSOU_IS_LOW -> 0.33
        DeviceModel.BSST_LOW -> 0.39
        DeviceModel.BSST_IS_LOW -> 0.33
    }
}

/**
 * Assigns each model one of three CommandType values, and this when is exhaustive as well. All ten
 * detectors and the MINP_M_IS, MISO, MC_D and MC_D_WITH_REMOTE accessories get ZERO. All ten MIO,
 * MC_Z and MOUT modules get ONE. WSOU and WSST models get TWO at both high and low level.
 */
fun DeviceModel.commandType(): CommandType = when (this) {
    DeviceModel.T110 -> CommandType.ZERO
    DeviceModel.T110_IS -> CommandType.ZERO
    DeviceModel.S130 -> CommandType.ZERO
    DeviceModel.S130_IS -> CommandType.ZERO
    DeviceModel.M140 -> CommandType.ZERO
    DeviceModel.M140_IS -> CommandType.ZERO
    DeviceModel.MCP150 -> CommandType.ZERO
    DeviceModel.MCP150_IS -> CommandType.ZERO
    DeviceModel.GAS_DET -> CommandType.ZERO
    DeviceModel.FRI_FRL -> CommandType.ZERO
    DeviceModel.MIO22_IS_2_IN_2_OUT -> CommandType.ONE
    DeviceModel.MIO22_IS_OUTPUTS -> CommandType.ONE
    DeviceModel.MIO22M_IS_2_IN_2_OUT -> CommandType.ONE
    DeviceModel.MIO22M_IS_OUTPUTS -> CommandType.ONE
    DeviceModel.MIO04_IS_4_OUTPUTS -> CommandType.ONE
    DeviceModel.MIO40_IS_4_INPUTS -> CommandType.ONE
    DeviceModel.MC_Z_IS_LOOP_POWER -> CommandType.ONE
    DeviceModel.MC_Z_IS_EXT_POWER -> CommandType.ONE
    DeviceModel.MOUT_IS -> CommandType.ONE
    DeviceModel.MOUT_240_IS -> CommandType.ONE
    DeviceModel.MINP_M_IS -> CommandType.ZERO
    DeviceModel.MISO -> CommandType.ZERO
    DeviceModel.MC_D -> CommandType.ZERO
    DeviceModel.MC_D_WITH_REMOTE -> CommandType.ZERO
    // For WS, BSOU and BSST sounders, the level changes the result: the high models get ZERO and
    // the matching low models get ONE.
    DeviceModel.WS_HIGH -> CommandType.ZERO
    DeviceModel.WS_IS_HIGH -> CommandType.ZERO
    DeviceModel.WSOU_HIGH -> CommandType.TWO
    DeviceModel.WSOU_IS_HIGH -> CommandType.TWO
    DeviceModel.WSST_HIGH -> CommandType.TWO
    DeviceModel.WSST_IS_HIGH -> CommandType.TWO
    DeviceModel.BSOU_HIGH -> CommandType.ZERO
    DeviceModel.BSOU_IS_HIGH -> CommandType.ZERO
    DeviceModel.BSST_HIGH -> CommandType.ZERO
    DeviceModel.BSST_IS_HIGH -> CommandType.ZERO
    DeviceModel.WS_LOW -> CommandType.ONE
    DeviceModel.WS_IS_LOW -> CommandType.ONE
    DeviceModel.WSOU_LOW -> CommandType.TWO
    DeviceModel.WSOU_IS_LOW -> CommandType.TWO
    DeviceModel.WSST_LOW -> CommandType.TWO
    DeviceModel.WSST_IS_LOW -> CommandType.TWO
    DeviceModel.BSOU_LOW -> CommandType.ONE
    DeviceModel.BSOU_IS_LOW -> CommandType.ONE
    DeviceModel.BSST_LOW -> CommandType.ONE
    DeviceModel.BSST_IS_LOW -> CommandType.ONE
}

/**
 * && binds tighter than ||, so the GAS_DET exclusion applies only to the DETECTOR type check.
 * Every DETECTOR-type model except GAS_DET returns true. MC_D, MC_D_WITH_REMOTE and both MC_Z_IS
 * models also return true whatever their type.
 */
fun DeviceModel.isConsideredDetector(): Boolean =
    (type == DeviceType.DETECTOR && this != DeviceModel.GAS_DET) || this == DeviceModel.MC_D
            || this == DeviceModel.MC_D_WITH_REMOTE || this == DeviceModel.MC_Z_IS_LOOP_POWER
            || this == DeviceModel.MC_Z_IS_EXT_POWER

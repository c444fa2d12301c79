/*
 * Lists the selectable device models, each tagged with a DeviceType category.
 */
package com.cyvalix.calculator.data.model

/**
 * The type is fixed per constant; for example, MISO.type is MODULE, and T110_IS.type is DETECTOR.
 */
enum class DeviceModel(val type: DeviceType) {

    /**
     * Most detector models come in a plain and an _IS form, but GAS_DET and FRI_FRL appear only
     * once.
     */
    T110(DeviceType.DETECTOR),
    T110_IS(DeviceType.DETECTOR),

    S130(DeviceType.DETECTOR),
    S130_IS(DeviceType.DETECTOR),

    M140(DeviceType.DETECTOR),
    M140_IS(DeviceType.DETECTOR),

    MCP150(DeviceType.DETECTOR),
    MCP150_IS(DeviceType.DETECTOR),

    GAS_DET(DeviceType.DETECTOR),
    FRI_FRL(DeviceType.DETECTOR),

    MIO22_IS_2_IN_2_OUT(DeviceType.MODULE),
    MIO22_IS_OUTPUTS(DeviceType.MODULE),
    MIO22M_IS_2_IN_2_OUT(DeviceType.MODULE),
    MIO22M_IS_OUTPUTS(DeviceType.MODULE),
    MIO04_IS_4_OUTPUTS(DeviceType.MODULE),
    MIO40_IS_4_INPUTS(DeviceType.MODULE),
    MC_Z_IS_LOOP_POWER(DeviceType.MODULE),
    MC_Z_IS_EXT_POWER(DeviceType.MODULE),
    MOUT_IS(DeviceType.MODULE),
    MOUT_240_IS(DeviceType.MODULE),
    MINP_M_IS(DeviceType.MODULE),
    MISO(DeviceType.MODULE),
    MC_D(DeviceType.MODULE),
    MC_D_WITH_REMOTE(DeviceType.MODULE),

    /**
     * Each sounder base name here, such as WS or BSST_IS, appears once with the _HIGH suffix as
     * SOUNDER_HIGH and once with the _LOW suffix below as SOUNDER_LOW. There are ten on each side,
     * which matches SounderItem holding both a deviceModel and a deviceModelLow.
     */
    WS_HIGH(DeviceType.SOUNDER_HIGH),
    WS_IS_HIGH(DeviceType.SOUNDER_HIGH),
    WSOU_HIGH(DeviceType.SOUNDER_HIGH),
    WSOU_IS_HIGH(DeviceType.SOUNDER_HIGH),
    WSST_HIGH(DeviceType.SOUNDER_HIGH),
    WSST_IS_HIGH(DeviceType.SOUNDER_HIGH),

    BSOU_HIGH(DeviceType.SOUNDER_HIGH),
    BSOU_IS_HIGH(DeviceType.SOUNDER_HIGH),
    BSST_HIGH(DeviceType.SOUNDER_HIGH),
    BSST_IS_HIGH(DeviceType.SOUNDER_HIGH),

    WS_LOW(DeviceType.SOUNDER_LOW),
    WS_IS_LOW(DeviceType.SOUNDER_LOW),
    WSOU_LOW(DeviceType.SOUNDER_LOW),
    WSOU_IS_LOW(DeviceType.SOUNDER_LOW),
    WSST_LOW(DeviceType.SOUNDER_LOW),
    WSST_IS_LOW(DeviceType.SOUNDER_LOW),

    BSOU_LOW(DeviceType.SOUNDER_LOW),
    BSOU_IS_LOW(DeviceType.SOUNDER_LOW),
    BSST_LOW(DeviceType.SOUNDER_LOW),
    BSST_IS_LOW(DeviceType.SOUNDER_LOW);

}

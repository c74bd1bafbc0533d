package com.bralevo.Model

/** A device's setting parameters. DeviceEntity makes one for each device; nothing reads it yet. */
class SettingParameterModel

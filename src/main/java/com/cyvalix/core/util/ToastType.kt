package com.cyvalix.core.util

enum class ToastType {
    WARNING,
    SUCCESS
}

package device

/**
 * The device and app values sent as X-* headers with every request.
 */
data class DeviceInfo(
    val devicePlatform: String,
    val osVersion: String,
    val buildVersion: String,
    val appVersion: String,
    val shopifyCustomerId: String,
    val deviceHash: String,
    val previewApp: String,
    val sessionId: String,
    val appId: String
)

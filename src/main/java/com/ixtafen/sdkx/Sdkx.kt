package com.ixtafen.sdkx

private var adsComponent: AdsComponent? = null
/**
 * Stays null until injected; read only once, when SdkX is first accessed.
 */
private var sdkXComponent: SdkXComponent? = null

@InternalApi
fun injectAdsComponent(component: AdsComponent) {
    adsComponent = component
}

@InternalApi
fun injectSdkXComponent(component: SdkXComponent) {
    sdkXComponent = component
}

// Falls back to a no-op implementation when nothing was injected
val ads by lazy {
    adsComponent ?: object : AdsComponent {}
}

val sdkX by lazy {
    sdkXComponent ?: object : SdkXComponent {}
}

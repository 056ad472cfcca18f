/*
 * Lets any existing PackageManager be handed out as a PackageManager while a subclass changes how
 * getApplicationInfo answers. Every other override here is final and does nothing but call the
 * same-named method on packageManager with the same arguments, then return its result unchanged.
 * The class holds no state apart from that delegate, so results, nullability at run time,
 * exceptions and threading all come from the wrapped manager. The overrides fall into one group of
 * single methods and, from checkSignatures(Int, Int) on, a group of second overloads.
 */
package app.ads

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ChangedPackages
import android.content.pm.FeatureInfo
import android.content.pm.InstrumentationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.content.pm.SharedLibraryInfo
import android.content.pm.VersionedPackage
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.UserHandle

import androidx.annotation.RequiresApi

/** A [PackageManager] that forwards every call to the wrapped [packageManager]. */
open class PackageManagerWrapper(val packageManager: PackageManager) : PackageManager() {
    /**
     * Unit-returning forwards like this one return the delegate's Unit, so the whole effect is the
     * wrapped manager's. Nothing is cached, retried or reordered: each call on the wrapper reaches
     * packageManager exactly once, in the caller's order.
     */
    final override fun addPackageToPreferred(packageName: String) {
        return packageManager.addPackageToPreferred(packageName)
    }

    final override fun addPermission(info: PermissionInfo): Boolean {
        return packageManager.addPermission(info)
    }

    final override fun addPermissionAsync(info: PermissionInfo): Boolean {
        return packageManager.addPermissionAsync(info)
    }

    /**
     * set may be null and goes on as null. The wrapper hands over the same array and ComponentName
     * references it received and does not validate match against the filter.
     */
    final override fun addPreferredActivity(filter: IntentFilter, match: Int, set: Array<out ComponentName>?, activity: ComponentName) {
        return packageManager.addPreferredActivity(filter, match, set, activity)
    }

    /**
     * RequiresApi is a lint-time contract only: the wrapper adds no runtime SDK check, so callers
     * must guard with Build.VERSION.SDK_INT before calling any annotated override. On an older
     * platform the forwarded call reaches a method the delegate's platform does not provide.
     */
    @RequiresApi(26)
    final override fun canRequestPackageInstalls(): Boolean {
        return packageManager.canRequestPackageInstalls()
    }

    /**
     * The Array<out String> parameter accepts any String array. The returned array is whatever the
     * delegate builds; the wrapper neither copies nor checks its length against the input.
     */
    final override fun canonicalToCurrentPackageNames(packageNames: Array<out String>): Array<String> {
        return packageManager.canonicalToCurrentPackageNames(packageNames)
    }

    final override fun checkPermission(permName: String, packageName: String): Int {
        return packageManager.checkPermission(permName, packageName)
    }

    final override fun checkSignatures(packageName1: String, packageName2: String): Int {
        return packageManager.checkSignatures(packageName1, packageName2)
    }

    @RequiresApi(26)
    final override fun clearInstantAppCookie() {
        return packageManager.clearInstantAppCookie()
    }

    final override fun clearPackagePreferredActivities(packageName: String) {
        return packageManager.clearPackagePreferredActivities(packageName)
    }

    final override fun currentToCanonicalPackageNames(packageNames: Array<out String>): Array<String> {
        return packageManager.currentToCanonicalPackageNames(packageNames)
    }

    final override fun extendVerificationTimeout(id: Int, verificationCode: Int, millisecondsToDelay: Long) {
        return packageManager.extendVerificationTimeout(id, verificationCode, millisecondsToDelay)
    }

    @RequiresApi(20)
    final override fun getActivityBanner(activityName: ComponentName): Drawable? {
        return packageManager.getActivityBanner(activityName)
    }

    final override fun getActivityIcon(activityName: ComponentName): Drawable {
        return packageManager.getActivityIcon(activityName)
    }

    final override fun getActivityInfo(component: ComponentName, flags: Int): ActivityInfo {
        return packageManager.getActivityInfo(component, flags)
    }

    final override fun getActivityLogo(activityName: ComponentName): Drawable? {
        return packageManager.getActivityLogo(activityName)
    }

    /**
     * List-returning forwards give back the delegate's own list object. A caller that mutates it
     * changes that object, not anything held by the wrapper.
     */
    final override fun getAllPermissionGroups(flags: Int): MutableList<PermissionGroupInfo> {
        return packageManager.getAllPermissionGroups(flags)
    }

    @RequiresApi(20)
    final override fun getApplicationBanner(info: ApplicationInfo): Drawable? {
        return packageManager.getApplicationBanner(info)
    }

    final override fun getApplicationEnabledSetting(packageName: String): Int {
        return packageManager.getApplicationEnabledSetting(packageName)
    }

    final override fun getApplicationIcon(info: ApplicationInfo): Drawable {
        return packageManager.getApplicationIcon(info)
    }

    /**
     * The only override in this class left open. A subclass can replace it to change which
     * ApplicationInfo callers see for a package, for instance by adjusting flags or the returned
     * object. Other methods here that take an ApplicationInfo, such as getApplicationIcon or
     * getApplicationLabel, are final, so they use whatever info the caller passes and never route
     * through this method. Without an override, a missing package raises the delegate's
     * NameNotFoundException unchanged.
     */
    override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
        return packageManager.getApplicationInfo(packageName, flags)
    }

    final override fun getApplicationLabel(info: ApplicationInfo): CharSequence {
        return packageManager.getApplicationLabel(info)
    }

    final override fun getApplicationLogo(info: ApplicationInfo): Drawable? {
        return packageManager.getApplicationLogo(info)
    }

    @RequiresApi(26)
    final override fun getChangedPackages(sequenceNumber: Int): ChangedPackages? {
        return packageManager.getChangedPackages(sequenceNumber)
    }

    final override fun getComponentEnabledSetting(componentName: ComponentName): Int {
        return packageManager.getComponentEnabledSetting(componentName)
    }

    final override fun getDefaultActivityIcon(): Drawable {
        return packageManager.getDefaultActivityIcon()
    }

    /**
     * appInfo is nullable and is forwarded as given, leaving the delegate to resolve packageName
     * itself. The nullable Drawable return passes through when no drawable is found. The same
     * shape holds for getText and getXml below.
     */
    final override fun getDrawable(packageName: String, resid: Int, appInfo: ApplicationInfo?): Drawable? {
        return packageManager.getDrawable(packageName, resid, appInfo)
    }

    final override fun getInstalledApplications(flags: Int): MutableList<ApplicationInfo> {
        return packageManager.getInstalledApplications(flags)
    }

    final override fun getInstalledPackages(flags: Int): MutableList<PackageInfo> {
        return packageManager.getInstalledPackages(flags)
    }

    /**
     * A null result means the delegate reported no installer for the package. The wrapper does not
     * turn that into an exception.
     */
    final override fun getInstallerPackageName(packageName: String): String? {
        return packageManager.getInstallerPackageName(packageName)
    }

    /**
     * The cookie byte array comes straight from the delegate. The limit reported by
     * getInstantAppCookieMaxBytes applies to what updateInstantAppCookie may store; the wrapper
     * enforces neither.
     */
    @RequiresApi(26)
    final override fun getInstantAppCookie(): ByteArray {
        return packageManager.getInstantAppCookie()
    }

    @RequiresApi(26)
    final override fun getInstantAppCookieMaxBytes(): Int {
        return packageManager.getInstantAppCookieMaxBytes()
    }

    final override fun getInstrumentationInfo(className: ComponentName, flags: Int): InstrumentationInfo {
        return packageManager.getInstrumentationInfo(className, flags)
    }

    final override fun getLaunchIntentForPackage(packageName: String): Intent? {
        return packageManager.getLaunchIntentForPackage(packageName)
    }

    @RequiresApi(21)
    final override fun getLeanbackLaunchIntentForPackage(packageName: String): Intent? {
        return packageManager.getLeanbackLaunchIntentForPackage(packageName)
    }

    final override fun getNameForUid(uid: Int): String? {
        return packageManager.getNameForUid(uid)
    }

    final override fun getPackageGids(packageName: String): IntArray {
        return packageManager.getPackageGids(packageName)
    }

    /**
     * A package that is not installed makes the delegate throw NameNotFoundException. With no
     * catch here, it reaches the caller as is, even though Kotlin does not declare it.
     */
    final override fun getPackageInfo(packageName: String, flags: Int): PackageInfo {
        return packageManager.getPackageInfo(packageName, flags)
    }

    @RequiresApi(21)
    final override fun getPackageInstaller(): PackageInstaller {
        return packageManager.getPackageInstaller()
    }

    @RequiresApi(24)
    final override fun getPackageUid(packageName: String, flags: Int): Int {
        return packageManager.getPackageUid(packageName, flags)
    }

    /**
     * A null array passes through when the delegate knows no packages for uid. Callers must handle
     * it rather than expect an empty array.
     */
    final override fun getPackagesForUid(uid: Int): Array<String>? {
        return packageManager.getPackagesForUid(uid)
    }

    final override fun getPackagesHoldingPermissions(permissions: Array<out String>, flags: Int): MutableList<PackageInfo> {
        return packageManager.getPackagesHoldingPermissions(permissions, flags)
    }

    final override fun getPermissionGroupInfo(groupName: String, flags: Int): PermissionGroupInfo {
        return packageManager.getPermissionGroupInfo(groupName, flags)
    }

    final override fun getPermissionInfo(permName: String, flags: Int): PermissionInfo {
        return packageManager.getPermissionInfo(permName, flags)
    }

    /**
     * outFilters and outActivities are output parameters: the delegate appends matching entries to
     * the caller's lists, and the Int result is what the delegate returns. Passing packageName as
     * null is forwarded as null.
     */
    final override fun getPreferredActivities(outFilters: MutableList<IntentFilter>, outActivities: MutableList<ComponentName>, packageName: String?): Int {
        return packageManager.getPreferredActivities(outFilters, outActivities, packageName)
    }

    final override fun getPreferredPackages(flags: Int): MutableList<PackageInfo> {
        return packageManager.getPreferredPackages(flags)
    }

    final override fun getProviderInfo(component: ComponentName, flags: Int): ProviderInfo {
        return packageManager.getProviderInfo(component, flags)
    }

    final override fun getReceiverInfo(component: ComponentName, flags: Int): ActivityInfo {
        return packageManager.getReceiverInfo(component, flags)
    }

    final override fun getResourcesForActivity(activityName: ComponentName): Resources {
        return packageManager.getResourcesForActivity(activityName)
    }

    final override fun getResourcesForApplication(app: ApplicationInfo): Resources {
        return packageManager.getResourcesForApplication(app)
    }

    final override fun getServiceInfo(component: ComponentName, flags: Int): ServiceInfo {
        return packageManager.getServiceInfo(component, flags)
    }

    @RequiresApi(26)
    final override fun getSharedLibraries(flags: Int): MutableList<SharedLibraryInfo> {
        return packageManager.getSharedLibraries(flags)
    }

    final override fun getSystemAvailableFeatures(): Array<FeatureInfo> {
        return packageManager.getSystemAvailableFeatures()
    }

    final override fun getSystemSharedLibraryNames(): Array<String>? {
        return packageManager.getSystemSharedLibraryNames()
    }

    final override fun getText(packageName: String, resid: Int, appInfo: ApplicationInfo?): CharSequence? {
        return packageManager.getText(packageName, resid, appInfo)
    }

    @RequiresApi(21)
    final override fun getUserBadgedDrawableForDensity(drawable: Drawable, user: UserHandle, badgeLocation: Rect?, badgeDensity: Int): Drawable {
        return packageManager.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity)
    }

    @RequiresApi(21)
    final override fun getUserBadgedIcon(drawable: Drawable, user: UserHandle): Drawable {
        return packageManager.getUserBadgedIcon(drawable, user)
    }

    @RequiresApi(21)
    final override fun getUserBadgedLabel(label: CharSequence, user: UserHandle): CharSequence {
        return packageManager.getUserBadgedLabel(label, user)
    }

    final override fun getXml(packageName: String, resid: Int, appInfo: ApplicationInfo?): XmlResourceParser? {
        return packageManager.getXml(packageName, resid, appInfo)
    }

    final override fun hasSystemFeature(featureName: String): Boolean {
        return packageManager.hasSystemFeature(featureName)
    }

    @RequiresApi(26)
    final override fun isInstantApp(): Boolean {
        return packageManager.isInstantApp()
    }

    @RequiresApi(23)
    final override fun isPermissionRevokedByPolicy(permName: String, packageName: String): Boolean {
        return packageManager.isPermissionRevokedByPolicy(permName, packageName)
    }

    final override fun isSafeMode(): Boolean {
        return packageManager.isSafeMode()
    }

    final override fun queryBroadcastReceivers(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return packageManager.queryBroadcastReceivers(intent, flags)
    }

    final override fun queryContentProviders(processName: String?, uid: Int, flags: Int): MutableList<ProviderInfo> {
        return packageManager.queryContentProviders(processName, uid, flags)
    }

    final override fun queryInstrumentation(targetPackage: String, flags: Int): MutableList<InstrumentationInfo> {
        return packageManager.queryInstrumentation(targetPackage, flags)
    }

    final override fun queryIntentActivities(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return packageManager.queryIntentActivities(intent, flags)
    }

    /**
     * caller and specifics may each be null and are forwarded unchanged. The order of the returned
     * ResolveInfo list is the delegate's.
     */
    final override fun queryIntentActivityOptions(caller: ComponentName?, specifics: Array<out Intent>?, intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return packageManager.queryIntentActivityOptions(caller, specifics, intent, flags)
    }

    final override fun queryIntentContentProviders(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return packageManager.queryIntentContentProviders(intent, flags)
    }

    final override fun queryIntentServices(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return packageManager.queryIntentServices(intent, flags)
    }

    final override fun queryPermissionsByGroup(group: String?, flags: Int): MutableList<PermissionInfo> {
        return packageManager.queryPermissionsByGroup(group, flags)
    }

    final override fun removePackageFromPreferred(packageName: String) {
        return packageManager.removePackageFromPreferred(packageName)
    }

    final override fun removePermission(permName: String) {
        return packageManager.removePermission(permName)
    }

    /**
     * A null result means the delegate found no activity to resolve intent. The wrapper supplies
     * no fallback or chooser.
     */
    final override fun resolveActivity(intent: Intent, flags: Int): ResolveInfo? {
        return packageManager.resolveActivity(intent, flags)
    }

    final override fun resolveContentProvider(authority: String, flags: Int): ProviderInfo? {
        return packageManager.resolveContentProvider(authority, flags)
    }

    final override fun resolveService(intent: Intent, flags: Int): ResolveInfo? {
        return packageManager.resolveService(intent, flags)
    }

    @RequiresApi(26)
    final override fun setApplicationCategoryHint(packageName: String, categoryHint: Int) {
        return packageManager.setApplicationCategoryHint(packageName, categoryHint)
    }

    /**
     * Setters change system state through the delegate alone. newState and flags are not checked
     * here, so an invalid value fails, or is accepted, exactly as the wrapped manager decides.
     */
    final override fun setApplicationEnabledSetting(packageName: String, newState: Int, flags: Int) {
        return packageManager.setApplicationEnabledSetting(packageName, newState, flags)
    }

    final override fun setComponentEnabledSetting(componentName: ComponentName, newState: Int, flags: Int) {
        return packageManager.setComponentEnabledSetting(componentName, newState, flags)
    }

    final override fun setInstallerPackageName(targetPackage: String, installerPackageName: String?) {
        return packageManager.setInstallerPackageName(targetPackage, installerPackageName)
    }

    /**
     * A null cookie is forwarded as null. Any size rejection comes from the delegate.
     */
    @RequiresApi(26)
    final override fun updateInstantAppCookie(cookie: ByteArray?) {
        return packageManager.updateInstantAppCookie(cookie)
    }

    final override fun verifyPendingInstall(id: Int, verificationCode: Int) {
        return packageManager.verifyPendingInstall(id, verificationCode)
    }

    /**
     * From here on are the second overloads of methods already forwarded above. Each is final and
     * forwards to the overload with the matching parameter types, so for example
     * checkSignatures(uid1, uid2) never falls into checkSignatures(String, String).
     */
    final override fun checkSignatures(uid1: Int, uid2: Int): Int {
        return packageManager.checkSignatures(uid1, uid2)
    }

    @RequiresApi(20)
    final override fun getActivityBanner(intent: Intent): Drawable? {
        return packageManager.getActivityBanner(intent)
    }

    final override fun getActivityIcon(intent: Intent): Drawable {
        return packageManager.getActivityIcon(intent)
    }

    final override fun getActivityLogo(intent: Intent): Drawable? {
        return packageManager.getActivityLogo(intent)
    }

    @RequiresApi(20)
    final override fun getApplicationBanner(packageName: String): Drawable? {
        return packageManager.getApplicationBanner(packageName)
    }

    final override fun getApplicationIcon(packageName: String): Drawable {
        return packageManager.getApplicationIcon(packageName)
    }

    final override fun getApplicationLogo(packageName: String): Drawable? {
        return packageManager.getApplicationLogo(packageName)
    }

    /**
     * This flags-taking overload carries an SDK 24 requirement, while the single-argument
     * getPackageGids above carries none. Callers on older platforms must use that one.
     */
    @RequiresApi(24)
    final override fun getPackageGids(packageName: String, flags: Int): IntArray {
        return packageManager.getPackageGids(packageName, flags)
    }

    /**
     * The VersionedPackage overload asks for a specific version of a package. Like
     * getPackageInfo(String, Int), it surfaces the delegate's NameNotFoundException unchanged.
     */
    @RequiresApi(26)
    final override fun getPackageInfo(versionedPackage: VersionedPackage, flags: Int): PackageInfo {
        return packageManager.getPackageInfo(versionedPackage, flags)
    }

    final override fun getResourcesForApplication(packageName: String): Resources {
        return packageManager.getResourcesForApplication(packageName)
    }

    @RequiresApi(24)
    final override fun hasSystemFeature(featureName: String, version: Int): Boolean {
        return packageManager.hasSystemFeature(featureName, version)
    }

    /**
     * The last forward. Any PackageManager method not overridden in this class stays with the base
     * class, so only the methods listed here are guaranteed to reach packageManager.
     */
    @RequiresApi(26)
    final override fun isInstantApp(packageName: String): Boolean {
        return packageManager.isInstantApp(packageName)
    }

}

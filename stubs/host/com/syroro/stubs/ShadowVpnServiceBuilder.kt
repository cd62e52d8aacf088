// Stand-in for the TUN device: Robolectric has no VpnService.Builder.establish(). This shadow,
// registered in robolectric.properties, returns a descriptor on a temporary file in the TUN
// interface's place.
package com.syroro.stubs

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(VpnService.Builder::class)
class ShadowVpnServiceBuilder {
    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

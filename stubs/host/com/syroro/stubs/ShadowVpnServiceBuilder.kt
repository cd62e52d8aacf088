// Stand-in for the TUN device: under Robolectric, VpnService.Builder can neither parse addresses
// (it calls Android's own libcore) nor establish an interface. This shadow, registered in
// robolectric.properties, accepts the addresses and routes, and establish() returns a descriptor
// on a temporary file in the TUN interface's place.
package com.syroro.stubs

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(VpnService.Builder::class)
class ShadowVpnServiceBuilder {
    @RealObject private lateinit var builder: VpnService.Builder

    @Implementation fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

    @Implementation fun addDnsServer(address: String): VpnService.Builder = builder

    @Implementation fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder

    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

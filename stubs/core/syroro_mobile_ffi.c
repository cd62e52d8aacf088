/* Stand-in for libsyroro_mobile_ffi, the Rust core's native library: empty, so that
   System.loadLibrary("syroro_mobile_ffi") succeeds. Its calls are made by the Kotlin
   stand-in in stubs/core/uniffi. */

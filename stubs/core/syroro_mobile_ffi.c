/* Stand-in for libsyroro_mobile_ffi, the Rust core's native library: empty, so that
   System.loadLibrary("syroro_mobile_ffi") succeeds. Nothing calls into it: the Kotlin
   stand-in in stubs/core/uniffi does the core's work. */

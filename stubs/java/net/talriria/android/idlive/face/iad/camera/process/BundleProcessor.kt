// Stand-in for the face SDK's bundle callback: receives the encrypted capture bundle.
package net.talriria.android.idlive.face.iad.camera.process

interface BundleProcessor {
    fun process(bundle: ByteArray)
}

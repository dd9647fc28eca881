// Runs in-process (gmavenplus, phase initialize) with `project`, `session`, `log` bound.
// 1. unpacks every resolved AAR dependency into target/aars/<g>_<a>
// 2. swaps each AAR artifact's file for its classes.jar and marks it "added to classpath",
//    so kotlin/kapt/javac/surefire see AAR classes on the usual class paths (scope kept)
// 3. runs aapt: R.java (app, extra packages, every AAR package) + resources apk
// 4. writes com/android/tools/test_config.properties for Robolectric
// 5. adds the stubs/ source roots
// 6. rewrites kotlin-android-extensions (built for kotlin-compiler-embeddable) for the
//    unshaded kotlin-compiler used by kotlin-maven-plugin
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.util.zip.ZipEntry
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

def p = project.properties
File target = new File(project.build.directory)
File base = project.basedir
File aarRoot = new File(target, 'aars')

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (e.isDirectory()) { out.mkdirs() }
            else { out.parentFile.mkdirs(); out.withOutputStream { os -> os << zf.getInputStream(e) } }
        }
    }
}

def handler = new DefaultArtifactHandler('aar')
handler.setExtension('aar')
handler.setAddedToClasspath(true)

List<File> libResDirs = []
List<String> libPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    File classesJar = new File(dir, 'classes.jar')
    File aarFile = a.file
    if (aarFile.name.endsWith('.aar')) {         // not yet swapped in this session
        dir.deleteDir(); dir.mkdirs()
        unzip(aarFile, dir)
        a.setFile(classesJar)
        a.setArtifactHandler(handler)
    }
    if (a.scope in ['compile', 'runtime', 'provided', 'system']) {   // test-scope AARs: classes only
        File res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) libResDirs << res
        def m = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)
        if (m.find()) libPackages << m.group(1)
    }
    log.info("AAR ${a.groupId}:${a.artifactId}:${a.version} (${a.scope}) -> ${classesJar}")
}

// ---- aapt ----
File genDir = new File(target, 'generated-sources/r')
genDir.deleteDir(); genDir.mkdirs()
File apk = new File(target, 'resources.apk')
File manifest = new File(base, p['android.manifest'] ?: 'src/main/AndroidManifest.xml')
File appRes = new File(base, 'src/main/res')
File assets = new File(base, 'src/main/assets')
List<String> extra = ((p['android.extraPackages'] ?: '').split(/[:,\s]+/).findAll { it } + libPackages).unique()
List<String> cmd = [p['aapt.executable'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', manifest.path,
                    '-I', p['android.frameworkRes'] ?: '/usr/share/android-framework-res/framework-res.apk',
                    '-J', genDir.path, '-F', apk.path, '-S', appRes.path]
libResDirs.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
if (extra) cmd += ['--extra-packages', extra.join(':')]
log.info('Running: ' + cmd.join(' '))
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
int rc = proc.waitFor()
if (out.trim()) log.info(out.trim())
if (rc != 0) throw new RuntimeException("aapt failed with exit code ${rc}")
project.addCompileSourceRoot(genDir.path)
// stand-ins for outside code that no registry serves (see README): libraries on the main roots,
// the API server and the app host on the test roots
project.addCompileSourceRoot(new File(base, 'stubs/android').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/host').path)

// ---- Robolectric build-system API config ----
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${p['android.package'] ?: 'com.example.app'}
"""

// ---- kotlin-android-extensions for the unshaded compiler ----
File kaeIn = new File(target, 'kae/kotlin-android-extensions.jar')
File kaeOut = new File(target, 'kae/kotlin-android-extensions-unshaded.jar')
if (kaeIn.isFile() && (!kaeOut.isFile() || kaeOut.lastModified() < kaeIn.lastModified())) {
    def remapper = new Remapper() {
        @Override String map(String name) {
            name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring('org/jetbrains/kotlin/'.length()) : name
        }
    }
    new ZipFile(kaeIn).withCloseable { zf ->
        new ZipOutputStream(new FileOutputStream(kaeOut)).withCloseable { zos ->
            zf.entries().each { e ->
                if (e.isDirectory()) return
                byte[] bytes = zf.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                    bytes = cw.toByteArray()
                }
                zos.putNextEntry(new ZipEntry(e.name)); zos.write(bytes); zos.closeEntry()
            }
        }
    }
    log.info("Rewrote ${kaeIn} -> ${kaeOut}")
}

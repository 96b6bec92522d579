// Part of the local start harness (the phone), not the app. A Java agent (stubs/start.sh passes it
// to the JVM) that points the app's own classes' reads of the wall clock at the device's clock,
// CoroutineClock: System.currentTimeMillis() and System.nanoTime() calls, new Date() and
// Calendar.getInstance(...), so that time let pass with `clock` passes for the app's cool-downs too.
package stubs.driver;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class WallClockAgent implements ClassFileTransformer {
    private static final String CLOCK = "stubs/driver/CoroutineClock";
    /** The packages of the app's own code (src/main/java). */
    private static final String[] APP = {"com/veldaren/", "com/zaldario/", "com/rm/"};

    public static void premain(String args, Instrumentation instrumentation) {
        instrumentation.addTransformer(new WallClockAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        for (String prefix : APP) if (name != null && name.startsWith(prefix)) return rewrite(bytes);
        return null;
    }

    private static byte[] rewrite(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, descriptor, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int op, String owner, String name, String desc, boolean itf) {
                        if (op == Opcodes.INVOKESTATIC && owner.equals("java/lang/System") && name.equals("currentTimeMillis")) {
                            super.visitMethodInsn(op, CLOCK, "millis", desc, false);
                        } else if (op == Opcodes.INVOKESTATIC && owner.equals("java/lang/System") && name.equals("nanoTime")) {
                            super.visitMethodInsn(op, CLOCK, "nanos", desc, false);
                        } else if (op == Opcodes.INVOKESPECIAL && owner.equals("java/util/Date") && name.equals("<init>") && desc.equals("()V")) {
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, CLOCK, "millis", "()J", false);
                            super.visitMethodInsn(op, owner, name, "(J)V", false);
                        } else {
                            super.visitMethodInsn(op, owner, name, desc, itf);
                            if (op == Opcodes.INVOKESTATIC && owner.equals("java/util/Calendar") && name.equals("getInstance")) {
                                super.visitMethodInsn(op, CLOCK, "now", "(Ljava/util/Calendar;)Ljava/util/Calendar;", false);
                            }
                        }
                    }

                    @Override
                    public void visitMaxs(int maxStack, int maxLocals) {
                        super.visitMaxs(maxStack + 2, maxLocals); // the time a new Date(long) takes
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}

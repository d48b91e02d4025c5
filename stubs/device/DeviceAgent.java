/*
 * Device stand-in: a Java agent (-javaagent) that replaces the phone's native libraries.
 * It is not the device. When a class of the project loads, each of its native methods gets a
 * body that calls Device.call with the class, method, descriptor and arguments and returns its
 * answer, and its System.loadLibrary and System.load calls go to Device.loadLibrary, which only
 * prints them.
 * The project's files are not changed.
 */
package device;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class DeviceAgent implements ClassFileTransformer {

    private static final String DEVICE = "device/Device";
    private static final String CALL_DESC =
        "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;";

    public static void premain(String args, Instrumentation inst) {
        inst.addTransformer(new DeviceAgent());
    }

    /** The project's own packages: the classes whose natives are the device. */
    static boolean isProjectClass(String name) {
        return name != null && (name.startsWith("cip/") || name.startsWith("com/cisco/"));
    }

    public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                            ProtectionDomain domain, byte[] bytes) {
        if (redefined != null || !isProjectClass(name)) {
            return null;
        }
        try {
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            reader.accept(new NativeBodies(writer, name), 0);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            System.err.println("device: cannot stand in for " + name + ": " + e);
            return null;
        }
    }

    /** Gives native methods a body and points System.loadLibrary at the stand-in. */
    private static final class NativeBodies extends ClassVisitor {
        private final String owner;

        NativeBodies(ClassVisitor next, String owner) {
            super(Opcodes.ASM9, next);
            this.owner = owner;
        }

        public MethodVisitor visitMethod(int access, String name, String desc, String signature,
                                         String[] exceptions) {
            if ((access & Opcodes.ACC_NATIVE) == 0) {
                return new LoadLibraryCalls(super.visitMethod(access, name, desc, signature, exceptions));
            }
            // The method loses its native flag and gets a bytecode body that passes the receiver
            // (null when static), the simple class name, the method name, its descriptor and the
            // boxed arguments to Device.call, then unboxes the answer. The JVM would instead link
            // a native implementation and throw UnsatisfiedLinkError at the first call if none
            // were loaded.
            MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, desc, signature, exceptions);
            boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
            mv.visitCode();
            if (isStatic) {
                mv.visitInsn(Opcodes.ACONST_NULL);
            } else {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
            }
            mv.visitLdcInsn(owner.substring(owner.lastIndexOf('/') + 1));
            mv.visitLdcInsn(name);
            mv.visitLdcInsn(desc);
            Type[] params = Type.getArgumentTypes(desc);
            mv.visitLdcInsn(Integer.valueOf(params.length));
            mv.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/Object");
            int slot = isStatic ? 0 : 1;
            for (int i = 0; i < params.length; i++) {
                mv.visitInsn(Opcodes.DUP);
                mv.visitLdcInsn(Integer.valueOf(i));
                mv.visitVarInsn(params[i].getOpcode(Opcodes.ILOAD), slot);
                box(mv, params[i]);
                mv.visitInsn(Opcodes.AASTORE);
                slot += params[i].getSize();
            }
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, DEVICE, "call", CALL_DESC, false);
            Type ret = Type.getReturnType(desc);
            if (ret.getSort() == Type.VOID) {
                mv.visitInsn(Opcodes.POP);
                mv.visitInsn(Opcodes.RETURN);
            } else {
                unbox(mv, ret);
                mv.visitInsn(ret.getOpcode(Opcodes.IRETURN));
            }
            mv.visitMaxs(0, 0);
            mv.visitEnd();
            return null;
        }
    }

    private static final class LoadLibraryCalls extends MethodVisitor {
        LoadLibraryCalls(MethodVisitor next) {
            super(Opcodes.ASM9, next);
        }

        public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
            // Both System.loadLibrary and System.load take one String, so either call site can
            // point at Device.loadLibrary unchanged. That method only records the name, unlike
            // System, which loads the library and throws UnsatisfiedLinkError when it cannot be
            // found.
            if (opcode == Opcodes.INVOKESTATIC && "java/lang/System".equals(owner)
                    && ("loadLibrary".equals(name) || "load".equals(name))) {
                owner = DEVICE;
                name = "loadLibrary";
            }
            super.visitMethodInsn(opcode, owner, name, desc, itf);
        }
    }

    private static final String[][] BOXES = {
        // sort index: VOID, BOOLEAN, CHAR, BYTE, SHORT, INT, FLOAT, LONG, DOUBLE
        null,
        {"java/lang/Boolean", "booleanValue"},
        {"java/lang/Character", "charValue"},
        {"java/lang/Byte", "byteValue"},
        {"java/lang/Short", "shortValue"},
        {"java/lang/Integer", "intValue"},
        {"java/lang/Float", "floatValue"},
        {"java/lang/Long", "longValue"},
        {"java/lang/Double", "doubleValue"},
    };

    private static void box(MethodVisitor mv, Type t) {
        if (t.getSort() >= Type.ARRAY) {
            return;
        }
        String box = BOXES[t.getSort()][0];
        mv.visitMethodInsn(Opcodes.INVOKESTATIC, box, "valueOf", "(" + t.getDescriptor() + ")L" + box + ";", false);
    }

    private static void unbox(MethodVisitor mv, Type t) {
        if (t.getSort() >= Type.ARRAY) {
            mv.visitTypeInsn(Opcodes.CHECKCAST, t.getSort() == Type.ARRAY ? t.getDescriptor() : t.getInternalName());
            return;
        }
        String[] box = BOXES[t.getSort()];
        mv.visitTypeInsn(Opcodes.CHECKCAST, box[0]);
        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, box[0], box[1], "()" + t.getDescriptor(), false);
    }
}

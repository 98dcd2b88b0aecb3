// Stand-in host machinery: applies a mixin config's @Inject(at HEAD) handlers to the stand-in's target methods.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private record Handler(Object mixin, Method method) {}

    private static final Map<String, List<Handler>> HEAD = new HashMap<>();

    private Mixins() {}

    /** Reads a mixin config (a class path resource) and keeps its HEAD injectors; the "client" list only on the client. */
    public static void load(String config, boolean client) throws Exception {
        ClassLoader loader = Mixins.class.getClassLoader();
        JsonObject json;
        try (InputStream in = loader.getResourceAsStream(config)) {
            if (in == null) throw new IllegalStateException("mixin config not found: " + config);
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        List<String> names = new ArrayList<>();
        for (String list : client ? new String[] {"mixins", "client"} : new String[] {"mixins", "server"}) {
            if (json.get(list) instanceof JsonArray array) array.forEach(e -> names.add(e.getAsString()));
        }
        for (String name : names) apply(loader, pkg + "." + name);
    }

    private static void apply(ClassLoader loader, String className) throws Exception {
        byte[] bytes;
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            bytes = in.readAllBytes();
        }
        List<String> targets = new ArrayList<>();
        // @Mixin has CLASS retention, so its targets are read from the class file.
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            public void visit(String n, Object value) {
                                targets.add(value instanceof Type t ? t.getClassName() : ((String) value).replace('/', '.'));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        Class<?> mixinClass = Class.forName(className, true, loader);
        Object mixin = instantiate(mixinClass);
        for (Method method : mixinClass.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null || Arrays.stream(inject.at()).noneMatch(at -> at.value().equals("HEAD"))) continue;
            method.setAccessible(true);
            for (String target : targets) {
                for (String name : inject.method()) {
                    // The descriptor after the method name is cut off, so overloads are not told
                    // apart, unlike Mixin.
                    HEAD.computeIfAbsent(target + "#" + name.replaceAll("[(:].*", ""), k -> new ArrayList<>()).add(new Handler(mixin, method));
                }
            }
        }
    }

    /** Mixin classes are abstract: defines a plain concrete subclass beside it and constructs that. */
    private static Object instantiate(Class<?> mixinClass) throws Exception {
        String superName = Type.getInternalName(mixinClass);
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, superName + "$Applied", null, superName, null);
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(1, 1);
        init.visitEnd();
        writer.visitEnd();
        Class<?> applied = MethodHandles.privateLookupIn(mixinClass, MethodHandles.lookup()).defineClass(writer.toByteArray());
        return applied.getConstructor().newInstance();
    }

    /**
     * Called first thing by a stand-in target method: runs each HEAD handler with the leading arguments it declares
     * plus a CallbackInfo. Returns true when one cancelled (the target then returns at once).
     */
    public static boolean runHead(Class<?> target, String method, Object... args) {
        for (Handler handler : HEAD.getOrDefault(target.getName() + "#" + method, List.of())) {
            // The CallbackInfo is always cancellable, whatever @Inject's cancellable says, whereas
            // Mixin rejects cancel() on an injector that is not cancellable.
            CallbackInfo ci = new CallbackInfo(method, true);
            Object[] call = Arrays.copyOf(args, handler.method.getParameterCount());
            call[call.length - 1] = ci;
            try {
                handler.method.invoke(handler.mixin, call);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mixin handler " + handler.method + " failed", e.getCause() != null ? e.getCause() : e);
            }
            if (ci.isCancelled()) return true;
        }
        return false;
    }
}

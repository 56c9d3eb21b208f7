package app.model;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public abstract class SubmitInteractiveStepMultipart {
    public static final Companion Companion = new Companion();
    /**
     * PUBLICATION mode: the lambda may run more than once under contention, and only one result is
     * kept.
     */
    public static final Lazy<KSerializer<Object>> serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
        KClass orCreateKotlinClass = Reflection.getOrCreateKotlinClass(SubmitInteractiveStepMultipart.class);
        // Five subclasses whose positions must match kSerializerArr one for one; a mismatch pairs
        // a class with the wrong serializer.
        KClass[] kClassArr = {Reflection.getOrCreateKotlinClass(BlinkCardMultipart.class), Reflection.getOrCreateKotlinClass(BlinkIdMultipart.class), Reflection.getOrCreateKotlinClass(DocVerMultipart.class), Reflection.getOrCreateKotlinClass(FaceMatchMultipart.class), Reflection.getOrCreateKotlinClass(FormMultipart.class)};
        KSerializer[] kSerializerArr = {BlinkCardMultipart.CardMultipartSerializer.INSTANCE, BlinkIdMultipart.BlinkIdMultipartSerializer.INSTANCE, DocVerMultipart.DocVerMultipartSerializer.INSTANCE, FaceMatchMultipart.FaceMatchMultipartSerializer.INSTANCE, FormMultipart.FormMultipartSerializer.INSTANCE};
        return new SealedClassSerializer<>("com.microblink.platform.service.model.interactive.SubmitInteractiveStepMultipart", orCreateKotlinClass, kClassArr, kSerializerArr, new Annotation[0]);
    });

    public SubmitInteractiveStepMultipart() {
    }

    /**
     * The int argument is not used.
     */
    public SubmitInteractiveStepMultipart(int i) {
    }

    public static final class Companion {
        public Companion() {
        }

        public final KSerializer<SubmitInteractiveStepMultipart> serializer() {
            return (KSerializer) SubmitInteractiveStepMultipart.serializerLazy.getValue();
        }
    }
}

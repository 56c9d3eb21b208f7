package api.dto;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.SerialName;
import kotlinx.serialization.Serializable;

/**
 * Polymorphic base whose serial name "interactive" is shared with InteractiveEvent, so the two are
 * told apart only by the serializer asked for.
 */
@Serializable
@SerialName("interactive")
public abstract class InteractiveAction {
    public static final Companion Companion = new Companion();
    /**
     * PUBLICATION lets racing threads each build a serializer; only the first result is kept, so
     * building must stay free of side effects.
     */
    public static final Lazy<KSerializer<Object>> serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
        KClass orCreateKotlinClass = Reflection.getOrCreateKotlinClass(InteractiveAction.class);
        // kClassArr and kSerializerArr are parallel: entry i of one must match entry i of the
        // other, so add or remove subclasses in both at the same position.
        KClass[] kClassArr = {Reflection.getOrCreateKotlinClass(BlinkCardRequest.class), Reflection.getOrCreateKotlinClass(BlinkIdRequest.class), Reflection.getOrCreateKotlinClass(DocVersion.class), Reflection.getOrCreateKotlinClass(FaceMatchRequest.class), Reflection.getOrCreateKotlinClass(FormRequest.class)};
        KSerializer[] kSerializerArr = {BlinkCardRequest.BlinkCardSerializer.INSTANCE, BlinkIdRequest.BlinkIdSerializer.INSTANCE, DocVersion.DocVersionSerializer.INSTANCE, FaceMatchRequest.FaceMatchSerializer.INSTANCE, FormRequest.FormSerializer.INSTANCE};
        return new SealedClassSerializer<>("interactive", orCreateKotlinClass, kClassArr, kSerializerArr, new Annotation[0]);
    });

    public InteractiveAction() {
    }

    /**
     * The int argument is ignored; it builds the same empty base as the no-arg constructor.
     */
    public InteractiveAction(int i) {
    }

    public static final class Companion {
        public Companion() {
        }

        public final KSerializer<InteractiveAction> serializer() {
            return (KSerializer) InteractiveAction.serializerLazy.getValue();
        }
    }
}

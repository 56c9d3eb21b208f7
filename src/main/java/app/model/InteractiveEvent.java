package app.model;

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
 * Same serial name as InteractiveAction, but only one subclass is registered here, so any other
 * subtype fails to serialize through this base.
 */
@Serializable
@SerialName("interactive")
public abstract class InteractiveEvent {
    public static final Companion Companion = new Companion();
    /**
     * Built lazily in PUBLICATION mode, so concurrent first calls may each build one and the first
     * stored wins.
     */
    public static final Lazy<KSerializer<Object>> serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
        KClass orCreateKotlinClass = Reflection.getOrCreateKotlinClass(InteractiveEvent.class);
        // Class and serializer arrays must stay the same length and order.
        KClass[] kClassArr = {Reflection.getOrCreateKotlinClass(BlinkCard.class)};
        KSerializer[] kSerializerArr = {BlinkCard.BlinkCardSerializer.INSTANCE};
        return new SealedClassSerializer<>("interactive", orCreateKotlinClass, kClassArr, kSerializerArr, new Annotation[0]);
    });

    public InteractiveEvent() {
    }

    public InteractiveEvent(int i) {
    }

    public static final class Companion {
        public Companion() {
        }

        public final KSerializer<InteractiveEvent> serializer() {
            return (KSerializer) InteractiveEvent.serializerLazy.getValue();
        }
    }
}

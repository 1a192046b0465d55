/*
 * Describes a configuration object's schema as JSON by reflection. objectToJson hands the object
 * to extractObjectMetadata, which demands the class-level version annotation and walks the
 * declared fields of the class and its superclasses. Fields whose type carries that annotation
 * become nested MetadataVersionInfo nodes under configs. Every other field goes through
 * extractAndPopulate, which treats it as an enum, a collection, a plain value or a nested object
 * and records a MetadataInfo in one flat map per versioned class, keyed by dotted field paths. One
 * shared ObjectMapper writes the resulting tree and also backs treeToValue.
 */
package org.talleto.common.config.metadata;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.jfrog.common.JsonSensitiveDataException;

/**
 * Util to convert a java object to a metadata json representation. The object must be annotated with the metadata version annotation
 */
@UtilityClass
@Slf4j
public class MetadataUtils {
    /**
     * Leaf types that are recorded directly instead of being walked field by field; String and
     * Void count as leaves alongside the boxed primitives.
     */
    private static final Set<Class<?>> WRAPPER_TYPES = getWrapperTypes();

    private static final ObjectMapper objectMapper = initObjectMapper();

    /**
     * NON_EMPTY inclusion leaves nulls, empty strings, empty arrays and empty maps out of the
     * output, so a null defaultValue or an empty configs map simply vanishes; ignoring unknown
     * properties and the parameter-names module matter when reading through treeToValue.
     */
    static ObjectMapper initObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper() {
            {
                this.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
                configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                this.registerModule(new ParameterNamesModule());
            }
        };
        // Also registers any Jackson modules that the service loader finds on the classpath.
        objectMapper.findAndRegisterModules();
        return objectMapper;
    }

    /**
     * This method create a metadata json which represent the json schema of the object. Ot holds the information of
     * all possible values {@link MetadataInfo#values()}, default values {@link MetadataInfo#defaultValue()} and
     * default values in case of a collection {@link MetadataInfo#defaultValues} for the object.
     * The object have to be annotated with {@link MetadataVersion} otherwise, we won't build the metadata version.
     * Note: In case of inner objects, they must satisfy the same criteria Primitive types will not run recursively
     * because they have no other internal properties
     * Objects without any fields will not run recursively for the same reason
     * @param object which is annotated with the required metadata version
     * @return the metadata json representing the json schema of the passed object, or null if the object is null
     * or the json could not be created
     */
    public static String objectToJson(Object object) {
        try {
            // A null root yields null rather than an exception; nested values may be null, but the
            // root is needed to know the class.
            if (object== null){
                log.warn("Passed a null object..");
                return null;
            }
            MetadataVersionInfo metadataVersion = extractObjectMetadata(object, object.getClass());
            return objectMapper.writeValueAsString(metadataVersion);
        } catch (ReflectiveOperationException | JsonProcessingException e) {
            String errorMessage = String.format("Error occurred while creating the metadata json: %s", e.getMessage());
            log.error(errorMessage, e);
            return null;
        }
    }

    /**
     * Builds one versioned node. object may be null when a nested versioned field is unset, and
     * the walk then relies only on declared types and annotations. Each call owns a fresh map, so
     * nested versioned objects keep separate info maps.
     */
    static MetadataVersionInfo extractObjectMetadata(Object object, Class<?> aClass) throws ReflectiveOperationException {
        Map<String, Annotation> jsonElementsMap = new HashMap<>();
        MetadataVersionInfo metadataVersion = createMetadataVersion(aClass);
        populateByObjectFields(object, metadataVersion, jsonElementsMap, aClass);
        // check super classes
        Class<?> superclass = aClass.getSuperclass();
        // Walks up until a superclass declares no fields, so Object ends the loop, and a
        // field-less class in the middle hides everything above it. Superclass entries are written
        // later and replace subclass entries with the same key.
        while (superclass != null && superclass.getDeclaredFields().length > 0) {
            log.debug("Found super class of type {}", superclass.getSimpleName());
            populateByObjectFields(object, metadataVersion, jsonElementsMap, superclass);
            superclass = superclass.getSuperclass();
        }
        metadataVersion.setInfo(jsonElementsMap);
        return metadataVersion;
    }

    /**
     * Visits every declared field of classObject, static ones included, reading each value from
     * object. The bare field name is the key prefix here; deeper nesting appends dotted segments.
     */
    static void populateByObjectFields(Object object, MetadataVersionInfo metadataVersion,
                                       Map<String, Annotation> jsonElementsMap, Class<?> classObject) throws ReflectiveOperationException {
        for (Field field : classObject.getDeclaredFields()) {
            field.setAccessible(true);
            Object fieldObject = null;
            if (object != null) {
                fieldObject = field.get(object);
            }
            Class<?> fieldType = field.getType();
            String name = field.getName();
            log.debug("Running on field {} of type {}", name, fieldType.getName());
            // Decided by the field's declared type, not its runtime value: a versioned type
            // becomes its own node under configs, keyed by the field name.
            if (fieldType.isAnnotationPresent(MetadataVersion.class)) {
                log.debug("Field {} annotated with metadata version annotation", name);
                MetadataVersionInfo internalConfigVersion = extractObjectMetadata(fieldObject, fieldType);
                metadataVersion.addMetadataVersion(name, internalConfigVersion);
            } else {
                // Here fieldObject is the field's own value, which addCollection treats as the
                // collection itself.
                extractAndPopulate(jsonElementsMap, name, field, fieldObject);
            }
        }
    }

    /**
     * Reads the version number from the class annotation; only the class passed here must carry
     * it, its superclasses need not.
     */
    static MetadataVersionInfo createMetadataVersion(Class<?> aClass) throws IllegalAccessException {
        MetadataVersion annotation = aClass.getAnnotation(MetadataVersion.class);
        if (annotation == null) {
            // IllegalAccessException is a ReflectiveOperationException, so objectToJson logs it
            // and returns null.
            throw new IllegalAccessException("The class " + aClass.getName() + " not annotated with the metadata version annotation");
        }
        return new MetadataVersionInfo(annotation.metadataVersion());
    }

    /**
     * Replaces the allowed values with each constant's config name, in declaration order. The
     * caller has already checked that the enum implements MetadataEnum, which the cast below
     * relies on.
     */
    static MetadataInfo createAnnotationForEnumField(Field field, MetadataInfo annotation) throws ReflectiveOperationException {
        Class<?> type = field.getType();
        // values() is static, so the receiver passed to invoke is ignored.
        Method method = type.getDeclaredMethod("values");
        Enum[] values = (Enum[]) method.invoke(type);
        String[] enumNames = Arrays.stream(values)
                .map(anEnum -> ((MetadataEnum) anEnum).getConfigName())
                .toArray(String[]::new);
        return createNewAnnotation(annotation, enumNames);
    }

    /**
     * Wraps an annotation with a substituted values array while delegating the other elements; a
     * null values array is omitted by the mapper.
     */
    private static MetadataInfo createNewAnnotation(MetadataInfo annotation, String[] values) {
        return new MetadataInfo() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return annotation.annotationType();
            }

            @Override
            public String defaultValue() {
                // A non-empty defaultValues wins: defaultValue becomes null and is dropped from
                // the JSON. Otherwise it is lowercased, e.g. defaultValue "HIGH" with no
                // defaultValues reports "high".
                return annotation.defaultValues() == null || annotation.defaultValues().length == 0 ?
                        annotation.defaultValue().toLowerCase() : null;
            }

            @Override
            public String[] defaultValues() {
                return annotation.defaultValues();
            }

            @Override
            public String[] values() {
                return values;
            }

            @Override
            public boolean skip() {
                return annotation.skip();
            }
        };
    }

    /**
     * Populates the values of the collection of values {@link MetadataInfo#values()}. In case of primitives a
     * key-value will be created in a map {@link org.talleto.common.config.metadata.MetadataUtils.MetadataVersionInfo#info}
     * and that values are the name of the field and the values of the elements in the collection.
     * In complex java objects, we will run recursively and populate the values of the objects fields in the {@link org.talleto.common.config.metadata.MetadataUtils.MetadataVersionInfo#info}
     * map
     */
    static void populateCollectionValues(@NotNull Object object, Map<String, Annotation> jsonElementsMap, Field field, String name) throws ReflectiveOperationException {
        // Null when neither object nor the field's value is a collection; nothing is recorded
        // then.
        Object[] objects = getArrayOfObjects(object, field);
        if (objects == null) {
            log.trace("No elements found for {}", field.getName());
            return;
        }
        extractCollectionParameterizedType(jsonElementsMap, field, name, objects);
    }

    /**
     * Chooses between recording the elements directly and walking the element class. The field
     * must be declared with a concrete class as its first type argument, such as List<String>, for
     * the two casts to hold. objects is null when the collection field itself is null.
     */
    private static void extractCollectionParameterizedType(Map<String, Annotation> jsonElementsMap, Field field, String name, Object[] objects)
            throws ReflectiveOperationException {
        ParameterizedType listGenericType = (ParameterizedType) field.getGenericType();
        Class<?> parameterizedClassType = (Class<?>) listGenericType.getActualTypeArguments()[0];
        log.debug("Found list of type: {}", parameterizedClassType.getName());
        // Example: an unannotated List<Integer> holding 80 and 443 is stored under its prefix with
        // values ["80","443"] and defaultValue "80".
        if (parameterizedClassType.isPrimitive() || WRAPPER_TYPES.contains(parameterizedClassType)) {
            MetadataInfo metadataInfo = getOrCreateMetadataInfo(field, objects);
            if (!metadataInfo.skip()) {
                putAnnotation(jsonElementsMap, name, metadataInfo);
            }
        } else {
            // Only one element is sampled: the first, or a fresh no-argument instance when there
            // is none, so an empty List<Server> still yields entries such as servers.host for its
            // annotated fields. Its fields share the collection's prefix, and superclasses of the
            // element class are not walked.
            Object fieldObject = objects == null || objects.length == 0 ? createNewInstance(parameterizedClassType) : objects[0];
            extractAndPopulateComplexObject(jsonElementsMap, name, fieldObject, parameterizedClassType);
        }
    }

    /**
     * Requires a no-argument constructor, private allowed; without one the NoSuchMethodException
     * makes objectToJson return null.
     */
    private static Object createNewInstance(Class<?> aClass) throws ReflectiveOperationException {
        Constructor<?> constructor = aClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Resolves the annotation for leaf-typed collection elements. An annotation with explicit
     * values is returned untouched, one without values gets the element strings as values, and
     * with no annotation one is synthesised from the elements.
     */
    static MetadataInfo getOrCreateMetadataInfo(Field field, Object[] objects) {
        if (field.isAnnotationPresent(MetadataInfo.class)) {
            MetadataInfo metadataInfo = field.getAnnotation(MetadataInfo.class);
            if (metadataInfo.values().length == 0) {
                log.debug("The values for field {} not defined. Creating new annotation with the values", field.getName());
                // objects is null when the collection field is null, leaving values null.
                return createNewAnnotation(metadataInfo, objects != null ? arrayToStringArray(objects) : null);
            }
            log.debug("Found metadata info for field {}", field.getName());
            return metadataInfo;
        }
        log.debug("Creating metadata info object for {}", field.getName());
        // Synthesised annotation: the first element is the default, all elements are the allowed
        // values, and there is no defaults list.
        return new MetadataInfo() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return MetadataInfo.class;
            }

            @Override
            public String defaultValue() {
                return objects == null || objects.length == 0 ? null : String.valueOf(objects[0]);
            }

            @Override
            public String[] defaultValues() {
                return null;
            }

            @Override
            public String[] values() {
                return objects != null ? arrayToStringArray(objects) : null;
            }

            @Override
            public boolean skip() {
                // Skips only when there was no collection; an empty collection is still recorded,
                // though its empty values and null default are omitted from the JSON.
                return objects == null;
            }
        };
    }

    /**
     * Extract the collection of objects from the field if it is a collection.
     * In case the field value is null or not a collection, we will not populate any value
     * @return the collection elements if exists, null if the field value is null or not a collection
     */
    @Nullable
    static Object[] getArrayOfObjects(Object object, Field field) throws IllegalAccessException {
        // object is either the collection itself, as passed from populateByObjectFields, or the
        // owning object whose field is read, as passed for list fields from
        // extractAndPopulateComplexObject.
        Collection collection = null;
        //In case the object itself is not a collection - read the field
        if (!Collection.class.isAssignableFrom(object.getClass())) {
            field.setAccessible(true);
            Object fieldValue = field.get(object);
            if (fieldValue != null && Collection.class.isAssignableFrom(fieldValue.getClass())) {
                collection = (Collection) fieldValue;
            }
            if (collection == null) {
                return null;
            }
        } else {
            collection = (Collection) object;
        }
        return collection.toArray();
    }

    /**
     * Extract the values of the field and populate all the relevant fields in json map elements.
     * The behavior will differ when the class type is primitive, complex object or collections
     */
    static void extractAndPopulate(Map<String, Annotation> jsonElementsMap, String prefix, Field declaredField, Object fieldObject)
            throws ReflectiveOperationException {
        // Handles one non-versioned field, with prefix as its full dotted key. A skip flag on the
        // field's annotation drops it before any other check.
        Class<?> declaredFieldType = declaredField.getType();
        log.debug("Populating field {} of type {}", declaredField.getName(), declaredFieldType.getName());
        MetadataInfo metadataInfo = declaredField.getAnnotation(MetadataInfo.class);
        if (metadataInfo != null && metadataInfo.skip()) {
            return;
        }
        // Non-leaf checks run in order: enum, collection, annotated object, then field-by-field
        // descent.
        if (!declaredFieldType.isPrimitive() && !WRAPPER_TYPES.contains(declaredFieldType)) {
            if (Enum.class.isAssignableFrom(declaredFieldType)) {
                addEnum(jsonElementsMap, prefix, declaredField, declaredFieldType, metadataInfo);
                return;
            } else if (Collection.class.isAssignableFrom(declaredFieldType)) {
                addCollection(jsonElementsMap, prefix, declaredField, fieldObject);
                return;
            }
            // An annotated nested object is recorded as a single entry and its fields are not
            // visited.
            if (metadataInfo != null) {
                putAnnotation(jsonElementsMap, prefix, metadataInfo);
                return;
            }
            // Unannotated nested objects are flattened: their fields get keys like db.port under
            // the current prefix, and fieldObject may be null.
            extractAndPopulateComplexObject(jsonElementsMap, prefix, fieldObject, declaredFieldType);
            extractFromSuperClass(jsonElementsMap, prefix, fieldObject, declaredFieldType);
        } else {
            // Unannotated leaves such as a plain int or String never appear in the output.
            addPrimitive(jsonElementsMap, prefix, metadataInfo);
        }
    }

    /**
     * Applies the same rule as extractObjectMetadata, stopping at the first field-less superclass,
     * to a nested object's type, writing superclass fields under the same prefix.
     */
    private static void extractFromSuperClass(Map<String, Annotation> jsonElementsMap, String prefix, Object fieldObject,
                                              Class<?> declaredFieldType) throws ReflectiveOperationException {
        // check super classes of the existing class
        Class<?> superclass = declaredFieldType.getSuperclass();
        while (superclass != null && superclass.getDeclaredFields().length > 0) {
            log.debug("Found super class of type {}", superclass.getSimpleName());
            extractAndPopulateComplexObject(jsonElementsMap, prefix, fieldObject, superclass);
            superclass = superclass.getSuperclass();
        }
    }

    private static void addCollection(Map<String, Annotation> jsonElementsMap, String prefix, Field declaredField,
                                      Object fieldObject) throws ReflectiveOperationException {
        // A present collection contributes its elements; a null one falls back to the declared
        // element type alone.
        if (fieldObject != null) {
            log.debug("Found collection {}", declaredField.getName());
            populateCollectionValues(fieldObject, jsonElementsMap, declaredField, prefix);
        } else {
            log.debug("Found empty collection {}. Will populate from the parametrized type", declaredField.getName());
            extractCollectionParameterizedType(jsonElementsMap, declaredField, prefix, null);
        }
    }

    /**
     * Unannotated enum fields are left out. Otherwise explicit values are kept as written, a
     * MetadataEnum gets the config names of its constants, and any other enum is only logged.
     */
    private static void addEnum(Map<String, Annotation> jsonElementsMap, String prefix, Field declaredField,
                                Class<?> declaredFieldType, MetadataInfo metadataInfo) throws ReflectiveOperationException {
        if (metadataInfo != null) {
            if (metadataInfo.values().length > 0) {
                log.debug("Found existing values of the annotation that configured for the enum");
                putAnnotation(jsonElementsMap, prefix, metadataInfo);
            } else if (MetadataEnum.class.isAssignableFrom(declaredFieldType)) {
                log.debug("Found enum {}, changing annotation", declaredField.getName());
                MetadataInfo annotation = createAnnotationForEnumField(declaredField, metadataInfo);
                putAnnotation(jsonElementsMap, prefix, annotation);
            } else {
                log.error("Found enum of type {} but this enum is not implementing MetadataEnum.",
                        declaredFieldType.getSimpleName());
            }
        }
    }

    private static void addPrimitive(Map<String, Annotation> jsonElementsMap, String prefix, MetadataInfo metadataInfo) {
        if (metadataInfo != null) {
            putAnnotation(jsonElementsMap, prefix, metadataInfo);
        }
    }

    /**
     * Keys are unique; a later put for the same path replaces the earlier annotation.
     */
    private static void putAnnotation(Map<String, Annotation> jsonElementsMap, String prefix, MetadataInfo metadataInfo) {
        log.debug("Adding {} to the map", prefix);
        jsonElementsMap.put(prefix, metadataInfo);
    }

    /**
     * Runs on all the fields of the class type. Called if the field class is not of collection type.
     */
    static void extractAndPopulateComplexObject(Map<String, Annotation> jsonElementsMap, String prefix, Object object,
                                                Class<?> declaredFieldType) throws ReflectiveOperationException {
        // Walks only declaredFieldType's own declared fields, static ones included, and callers
        // handle superclasses. object is the instance owning those fields and may be null.
        log.debug("Found a complex object of type {}", declaredFieldType.getName());
        Field[] internalDeclaredFields = declaredFieldType.getDeclaredFields();
        for (Field internalDeclaredField : internalDeclaredFields) {
            internalDeclaredField.setAccessible(true);
            Class<?> fieldType = internalDeclaredField.getType();
            log.debug("Populating internal complex field of type: {}", fieldType.getName());
            // Leaf, enum and List fields receive the owning object, not their value: only
            // getArrayOfObjects reads it, pulling the list out of the owner's field. Other fields,
            // including other collections, receive their own value.
            if (fieldType.isPrimitive() || WRAPPER_TYPES.contains(fieldType) || Enum.class.isAssignableFrom(fieldType)
                    || List.class.isAssignableFrom(fieldType)) {
                extractAndPopulate(jsonElementsMap, generateKey(prefix, internalDeclaredField), internalDeclaredField, object);
            } else {
                // With a null owner the value stays null, so descent continues from declared types
                // only.
                extractAndPopulate(jsonElementsMap, generateKey(prefix, internalDeclaredField), internalDeclaredField, object == null ? null : internalDeclaredField.get(object));
            }
        }
    }

    /**
     * Each element is rendered with String.valueOf, so a null element becomes "null".
     */
    static String[] arrayToStringArray(Object[] objects) {
        log.trace("Converting array to String array");
        String[] values = Arrays.stream(objects).map(String::valueOf).toArray(String[]::new);
        log.trace("Finished converting array to String array with {} elements", values.length);
        return values;
    }

    /**
     * Joins path segments with a dot, e.g. prefix "db" and field port give "db.port".
     */
    @NotNull
    static String generateKey(String prefix, Field declaredField) {
        return prefix + "." + declaredField.getName();
    }

    /**
     * Initialize a hash set of all the primitive wrapper objects
     * @return set of all the primitive wrapper objects
     */
    static Set<Class<?>> getWrapperTypes() {
        return Sets.newHashSet(Boolean.class, Character.class, Byte.class, Short.class, String.class,
                Integer.class, Long.class, Float.class, Double.class, Void.class);
    }

    /**
     * Serialised node: version from the class annotation, info mapping dotted field paths to
     * annotations, and configs holding nested versioned nodes by field name. Field visibility ANY
     * lets the mapper read the private fields directly.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @Data
    static class MetadataVersionInfo {
        private final int version;
        private Map<String, Annotation> info;
        private Map<String, MetadataVersionInfo> configs;

        public MetadataVersionInfo(int version) {
            this.version = version;
            // configs starts empty and, while empty, is omitted from the JSON; info stays null
            // until extractObjectMetadata sets it after all fields are walked.
            configs = new HashMap<>();
        }

        private void addMetadataVersion(String name, MetadataVersionInfo metadataVersion) {
            configs.put(name, metadataVersion);
        }

        private void setInfo(Map<String, Annotation> info) {
            this.info = info;
        }
    }

    /**
     * Reads a tree into clazz using the shared mapper, so unknown properties are ignored;
     * processing failures are rethrown as JsonSensitiveDataException.
     */
    public static <T> T treeToValue(JsonNode root, Class<T> clazz) {
        try {
            return objectMapper.treeToValue(root, clazz);
        } catch (JsonProcessingException e) {
            throw new JsonSensitiveDataException(e);
        }
    }
}

/*
 * Serializes a subclass by reflection: the mapper list is built on the first toJSON call, then
 * each mapper's source key is read as a field, searched from the runtime class up through its
 * superclasses, and written under the target key. Array mappers turn a List of DataMapper items
 * into a JSONArray by calling toJSON on each, so nesting recurses.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.core.mapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the value objects that travel as JSON. Each subclass lists its fields in createMapper;
 * toJSON writes them under their target keys.
 */
public abstract class DataMapper {

    private List<MapperFactory.Mapper> mappers;

    /**
     * Subclasses add their mappers here, after calling super.
     */
    protected void createMapper() {
    }

    protected void addMapperBasedOnStoreOption(MapperFactory.Mapper mapper) {
        // With the enum's single value, every mapper that has it passes this check; one with a
        // null option is skipped.
        if (mapper.storingOption == MapperFactory.MapperStoringOption.MapperStoringOptionForAll) {
            mappers.add(mapper);
        }
    }

    public JSONObject toJSON() throws JSONException {
        if (mappers == null) {
            mappers = new ArrayList<MapperFactory.Mapper>();
            createMapper();
        }
        JSONObject json = new JSONObject();
        for (MapperFactory.Mapper mapper : mappers) {
            Object value = fieldValue(mapper.sourceKey);
            if (value != null && mapper.dataType == MapperFactory.MapperDataType.MapperDataTypeArray) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    array.put(((DataMapper) item).toJSON());
                }
                value = array;
            }
            // A null field is written as JSONObject.NULL, so the key appears with a JSON null
            // rather than being left out.
            json.put(mapper.targetKey, value == null ? JSONObject.NULL : value);
        }
        return json;
    }

    private Object fieldValue(String name) {
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(this);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // A source key that names no field anywhere in the hierarchy fails the whole toJSON call.
        throw new IllegalArgumentException("No field " + name + " in " + getClass().getName());
    }
}

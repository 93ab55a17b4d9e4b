/*
 * Mapper is a fixed snapshot of a MapperBuilder: each setter stores one value and returns the
 * builder for chaining, and build copies all five at that moment, so reusing the builder
 * afterwards doesn't change mappers already built. Unset values stay null; DataMapper reads
 * sourceKey, targetKey, dataType and storingOption, and a null storingOption makes the mapper be
 * skipped.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.core.mapper;

/**
 * Describes how one field of a DataMapper is written: the field (source key), the JSON key (target
 * key), and whether it is a single value or an array of DataMapper items.
 */
public class MapperFactory {

    public enum MapperDataType {
        MapperDataTypeNative,
        MapperDataTypeArray
    }

    public enum MapperStoringOption {
        MapperStoringOptionForAll
    }

    public static class Mapper {
        final String sourceKey;
        final String targetKey;
        /**
         * A null dataType is treated like Native: toJSON writes the value as it is.
         */
        final MapperDataType dataType;
        final MapperStoringOption storingOption;
        final Class<?> itemClass;

        Mapper(MapperBuilder builder) {
            sourceKey = builder.sourceKey;
            targetKey = builder.targetKey;
            dataType = builder.dataType;
            storingOption = builder.storingOption;
            itemClass = builder.itemClass;
        }
    }

    public static class MapperBuilder {
        private String sourceKey;
        private String targetKey;
        private MapperDataType dataType;
        private MapperStoringOption storingOption;
        private Class<?> itemClass;

        public MapperBuilder setSourceKey(String sourceKey) {
            this.sourceKey = sourceKey;
            return this;
        }

        public MapperBuilder setTargetKey(String targetKey) {
            this.targetKey = targetKey;
            return this;
        }

        public MapperBuilder setDataType(MapperDataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public MapperBuilder setStoringOption(MapperStoringOption storingOption) {
            this.storingOption = storingOption;
            return this;
        }

        public MapperBuilder setItemClass(Class<?> itemClass) {
            this.itemClass = itemClass;
            return this;
        }

        /**
         * Nothing is checked here; a null sourceKey fails only later, when toJSON looks the field
         * up.
         */
        public Mapper build() {
            return new Mapper(this);
        }
    }
}

/*
 * Carries one title/description pair and declares two same-named native mappings for it through
 * the DataMapper hook. ThirdPartyDescriptionListVO uses it as the item class of its array mapping,
 * and ThirdPartyIntegrationRequestVO holds a list of it.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO;

import my.com.elnefen.SSMobileThirdPartyIntegration.core.mapper.DataMapper;
import my.com.elnefen.SSMobileThirdPartyIntegration.core.mapper.MapperFactory;

public class ThirdPartyDescriptionVO extends DataMapper{
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Calls the parent setup first so inherited mappings are kept, then registers title and
     * description as native values with no item class, since neither field holds nested objects.
     */
    @Override
    protected void createMapper() {
        super.createMapper();

        addMapperBasedOnStoreOption(new MapperFactory.MapperBuilder()
                .setSourceKey("title")
                .setTargetKey("title")
                .setDataType(MapperFactory.MapperDataType.MapperDataTypeNative)
                .setStoringOption(MapperFactory.MapperStoringOption.MapperStoringOptionForAll)
                .setItemClass(null)
                .build());
        // Same settings as the title mapping, differing only in the key, so both fields are
        // handled alike for every storing option.
        addMapperBasedOnStoreOption(new MapperFactory.MapperBuilder()
                .setSourceKey("description")
                .setTargetKey("description")
                .setDataType(MapperFactory.MapperDataType.MapperDataTypeNative)
                .setStoringOption(MapperFactory.MapperStoringOption.MapperStoringOptionForAll)
                .setItemClass(null)
                .build());
    }
}

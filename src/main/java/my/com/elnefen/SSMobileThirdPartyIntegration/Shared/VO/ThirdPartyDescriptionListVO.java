/*
 * Holds a list of title/description entries and declares, through the DataMapper hook, how that
 * list maps to and from an external key. On construction the list is an empty ArrayList rather
 * than null.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO;

import java.util.ArrayList;
import java.util.List;

import my.com.elnefen.SSMobileThirdPartyIntegration.core.mapper.DataMapper;
import my.com.elnefen.SSMobileThirdPartyIntegration.core.mapper.MapperFactory;

public class ThirdPartyDescriptionListVO extends DataMapper{

    /**
     * Each element is itself a DataMapper, so element-level mapping is declared in
     * ThirdPartyDescriptionVO rather than here.
     */
    private List<ThirdPartyDescriptionVO> arrThirdPartyDescriptionList;

    public ThirdPartyDescriptionListVO() {
        arrThirdPartyDescriptionList = new ArrayList<>();
    }

    public List<ThirdPartyDescriptionVO> getArrThirdPartyDescriptionList() {
        return arrThirdPartyDescriptionList;
    }

    public void setArrThirdPartyDescriptionList(List<ThirdPartyDescriptionVO> arrThirdPartyDescriptionList) {
        this.arrThirdPartyDescriptionList = arrThirdPartyDescriptionList;
    }

    /**
     * Runs the parent's mapper setup first, then adds one array mapping whose source and target
     * keys are both the field name, with ThirdPartyDescriptionVO as the item class used for the
     * elements.
     */
    @Override
    protected void createMapper() {
        super.createMapper();

        addMapperBasedOnStoreOption(new MapperFactory.MapperBuilder()
                .setSourceKey("arrThirdPartyDescriptionList")
                .setTargetKey("arrThirdPartyDescriptionList")
                .setDataType(MapperFactory.MapperDataType.MapperDataTypeArray)
                .setStoringOption(MapperFactory.MapperStoringOption.MapperStoringOptionForAll)
                .setItemClass(ThirdPartyDescriptionVO.class)
                .build());
    }
}

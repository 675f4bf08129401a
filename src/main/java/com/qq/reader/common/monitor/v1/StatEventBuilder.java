/*
 * Collects event values in insertion order and turns them into a StatEvent. Every named setter and
 * every key-taking adder goes through put. put flattens Maps entry by entry, copies a
 * StatEventItem's map wholesale and stores anything else as text. A later value under the same key
 * replaces the earlier one but keeps its first position. build picks the event name, lays down
 * "page" and "event" first and lets the collected values overwrite them. report, submit and
 * pageShow build and send in one call. The self type B, fixed by each subclass, keeps chained
 * setters returning the caller's own builder type.
 */
package com.qq.reader.common.monitor.v1;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a {@link StatEvent}: the page it happens on and the values that describe it. Each setter
 * records its value under its own name (setDataType under "dataType", ...); a Map or a
 * {@link StatEvent.StatEventItem} given to a setter adds all its entries. Null values are left out.
 * The event is named by setEventName (or setEventId, setEvent, ...) and else by its page.
 */
@SuppressWarnings("unchecked")
public class StatEventBuilder<B extends StatEventBuilder<B>> {
    /**
     * May be null; build then leaves out "page", and the name fallback can end up null.
     */
    protected final String pageName;
    /**
     * Only the two-argument constructor sets this; the one-argument and StatEventName constructors
     * leave it null.
     */
    protected final String eventName;
    /**
     * Filled only by put and read only by build. The builder never clears it.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    public StatEventBuilder(String pageName) {
        // Delegates with a null event name, so the page name becomes the default event name.
        this(null, pageName);
    }

    /** An event with its own name (e.g. "success", "StayTime") on a page. */
    public StatEventBuilder(String eventName, String pageName) {
        // Either argument may be null; build decides how each is used.
        this.eventName = eventName;
        this.pageName = pageName;
    }

    public StatEventBuilder(StatEvent.StatEventName pageInfo) {
        // A null pageInfo gives a builder with no page name and no copied values instead of
        // failing.
        this(null, pageInfo == null ? null : pageInfo.getName());
        if (pageInfo != null) {
            // Goes through put, so a null pageId is skipped. The page's params follow, already
            // free of nulls because StatEventName.put drops them.
            put("pageId", pageInfo.getPageId());
            params.putAll(pageInfo.params);
        }
    }

    /**
     * Returns this cast to B so chains keep the subclass type; the unchecked cast holds while each
     * subclass passes itself as B. For a Map or a StatEventItem the key is ignored. For example,
     * the map {"a": 1, "b": null} adds "a"="1" and skips b.
     */
    protected B put(String key, Object value) {
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Recursing on each entry flattens a nested Map too, and its outer key is lost. A
                // null map key becomes the text "null" through String.valueOf.
                put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof StatEvent.StatEventItem) {
            // Copies the item's map as is, including a null value stored by setDataId(null).
            params.putAll(((StatEvent.StatEventItem) value).params);
        } else if (key != null && value != null) {
            // Anything else is stored as its String.valueOf text, for example the Integer 3 as
            // "3". A null key or null value is dropped silently, and any earlier value under that
            // key stays.
            params.put(key, String.valueOf(value));
        }
        return (B) this;
    }

    /** Marks the event as an exposure (shown) rather than a click. */
    public B setExposure() {
        // The value is the string "1". Calling it twice still leaves one entry.
        return put("exposure", "1");
    }

    /** Adds the page name to the values. */
    public B withParams() {
        // This writes the same "page" entry that build adds anyway when pageName is set. With a
        // null pageName nothing is added.
        return put("page", pageName);
    }

    /**
     * Produces a fresh StatEvent each time and leaves the builder's values in place for later
     * builds.
     */
    public StatEvent build() {
        // The name is looked up in a fixed order: eventName, then eventId, event, eventCode,
        // eventKey and action, and the first non-null value wins. For example, with
        // setEventId("e1") and setAction("buy") the name is "e1".
        String name = params.get("eventName");
        for (String k : new String[]{"eventId", "event", "eventCode", "eventKey", "action"}) {
            // This null check keeps the first hit; later keys are still visited but ignored.
            if (name == null) {
                name = params.get(k);
            }
        }
        // When none of those keys is set, the constructor's event name wins over the page name. If
        // both are null the event is named null.
        if (name == null) {
            name = eventName != null ? eventName : pageName;
        }
        // "page" and "event" go in first, so they lead the map's order. putAll then overwrites
        // them with any "page" or "event" set through setPage or setEvent, and each keeps its
        // first position.
        Map<String, String> values = new LinkedHashMap<>();
        if (pageName != null) {
            values.put("page", pageName);
        }
        if (eventName != null) {
            values.put("event", eventName);
        }
        // The values map is new for every build, so two events built from one builder do not share
        // a map.
        values.putAll(params);
        return new StatEvent(name, values);
    }

    /** Builds the event as an exposure. */
    public StatEvent asExposure() {
        // The "exposure" flag is added to this builder, so it stays for any later build from it.
        return setExposure().build();
    }

    public StatEvent buildClick() {
        // Like asExposure, this leaves the "click" flag in the builder after the call.
        return put("click", "1").build();
    }

    /**
     * Because each one-line setter goes through put, a Map argument is flattened rather than
     * stored under the setter's key. For example, setExtra with the map {"k": "v"} adds "k"="v"
     * and no "extra" entry at all.
     */
    public B addCol(Object value) { return put("col", value); }
    /**
     * Writes the same "params" key as setParams.
     */
    public B addParams(Object value) { return put("params", value); }
    /**
     * Writes the same "extra" key as setExtra; whichever runs last wins.
     */
    public B extra(Object value) { return put("extra", value); }
    /**
     * Writes the same "item" key as setItem.
     */
    public B item(Object value) { return put("item", value); }
    /**
     * Writes the same "position" key as setPosition and as StatEventItem.setPosition, so the value
     * added last wins.
     */
    public B position(Object value) { return put("position", value); }
    public B setAbtest(Object value) { return put("abtest", value); }
    /**
     * "action" is the last key build checks for the event name. withAction writes the same key.
     */
    public B setAction(Object value) { return put("action", value); }
    public B setActionId(Object value) { return put("actionId", value); }
    public B setActionType(Object value) { return put("actionType", value); }
    public B setAdId(Object value) { return put("adId", value); }
    /**
     * "adId" and "adid" are separate keys, so the map keeps both if both are set. "pdId" and
     * "pdid" below behave the same way.
     */
    public B setAdid(Object value) { return put("adid", value); }
    public B setAdvId(Object value) { return put("advId", value); }
    public B setAlg(Object value) { return put("alg", value); }
    public B setAmount(Object value) { return put("amount", value); }
    public B setArea(Object value) { return put("area", value); }
    public B setArg1(Object value) { return put("arg1", value); }
    public B setArg2(Object value) { return put("arg2", value); }
    public B setArg4(Object value) { return put("arg4", value); }
    public B setAutoDeduct(Object value) { return put("autoDeduct", value); }
    public B setBid(Object value) { return put("bid", value); }
    public B setBlock(Object value) { return put("block", value); }
    public B setBlockId(Object value) { return put("blockId", value); }
    public B setBookId(Object value) { return put("bookId", value); }
    public B setBookName(Object value) { return put("bookName", value); }
    public B setBookType(Object value) { return put("bookType", value); }
    public B setBusiData(Object value) { return put("busiData", value); }
    public B setCBlock(Object value) { return put("cBlock", value); }
    public B setCardId(Object value) { return put("cardId", value); }
    public B setCardType(Object value) { return put("cardType", value); }
    public B setCategory(Object value) { return put("category", value); }
    public B setChargeAmount(Object value) { return put("chargeAmount", value); }
    public B setChannelFlag(Object value) { return put("channelFlag", value); }
    public B setChannelId(Object value) { return put("channelId", value); }
    public B setChapterId(Object value) { return put("chapterId", value); }
    public B setChecked(Object value) { return put("checked", value); }
    public B setCode(Object value) { return put("code", value); }
    public B setColDis(Object value) { return put("colDis", value); }
    public B setColId(Object value) { return put("colId", value); }
    public B setColType(Object value) { return put("colType", value); }
    public B setColumn(Object value) { return put("column", value); }
    public B setColumnDesc(Object value) { return put("columnDesc", value); }
    public B setColumnDis(Object value) { return put("columnDis", value); }
    public B setColumnId(Object value) { return put("columnId", value); }
    public B setColumnName(Object value) { return put("columnName", value); }
    public B setColumnTitle(Object value) { return put("columnTitle", value); }
    public B setColumnType(Object value) { return put("columnType", value); }
    public B setContentId(Object value) { return put("contentId", value); }
    public B setControl(Object value) { return put("control", value); }
    public B setControlId(Object value) { return put("controlId", value); }
    public B setCost(Object value) { return put("cost", value); }
    public B setCount(Object value) { return put("count", value); }
    public B setData(Object value) { return put("data", value); }
    public B setDataExtra(Object value) { return put("dataExtra", value); }
    public B setDataId(Object value) { return put("dataId", value); }
    public B setDataType(Object value) { return put("dataType", value); }
    public B setDataValue(Object value) { return put("dataValue", value); }
    public B setDays(Object value) { return put("days", value); }
    public B setDescription(Object value) { return put("description", value); }
    public B setDid(Object value) { return put("did", value); }
    public B setDotId(Object value) { return put("dotId", value); }
    public B setDt(Object value) { return put("dt", value); }
    public B setDuration(Object value) { return put("duration", value); }
    public B setEid(Object value) { return put("eid", value); }
    public B setElement(Object value) { return put("element", value); }
    public B setElementId(Object value) { return put("elementId", value); }
    public B setElementName(Object value) { return put("elementName", value); }
    public B setElementType(Object value) { return put("elementType", value); }
    public B setErrorCode(Object value) { return put("errorCode", value); }
    public B setErrorMessage(Object value) { return put("errorMessage", value); }
    /**
     * Writes the key that build fills from the constructor's event name, so this value replaces it
     * in the output. It also names the event when neither eventName nor eventId is set.
     */
    public B setEvent(Object value) { return put("event", value); }
    public B setEventCategory(Object value) { return put("eventCategory", value); }
    public B setEventCode(Object value) { return put("eventCode", value); }
    /**
     * Second in build's name lookup, after eventName.
     */
    public B setEventId(Object value) { return put("eventId", value); }
    public B setEventKey(Object value) { return put("eventKey", value); }
    /**
     * The first key build checks when it picks the event name.
     */
    public B setEventName(Object value) { return put("eventName", value); }
    public B setEventTime(Object value) { return put("eventTime", value); }
    public B setEventType(Object value) { return put("eventType", value); }
    public B setExperimentFlag(Object value) { return put("experimentFlag", value); }
    public B setExpoCount(Object value) { return put("expoCount", value); }
    public B setExposurePageClass(Object value) { return put("exposurePageClass", value); }
    public B setExposureType(Object value) { return put("exposureType", value); }
    public B setExt1(Object value) { return put("ext1", value); }
    public B setExt2(Object value) { return put("ext2", value); }
    public B setExt3(Object value) { return put("ext3", value); }
    public B setExtInfo(Object value) { return put("extInfo", value); }
    public B setExtMap(Object value) { return put("extMap", value); }
    public B setExtParams(Object value) { return put("extParams", value); }
    public B setExtra(Object value) { return put("extra", value); }
    public B setExtra1(Object value) { return put("extra1", value); }
    public B setExtra2(Object value) { return put("extra2", value); }
    public B setExtraId(Object value) { return put("extraId", value); }
    public B setExtraInfo(Object value) { return put("extraInfo", value); }
    public B setExtraInfoSecond(Object value) { return put("extraInfoSecond", value); }
    public B setExtraMap(Object value) { return put("extraMap", value); }
    public B setExtraParams(Object value) { return put("extraParams", value); }
    public B setExtraPosition(Object value) { return put("extraPosition", value); }
    public B setExtras(Object value) { return put("extras", value); }
    public B setFlag(Object value) { return put("flag", value); }
    public B setFrom(Object value) { return put("from", value); }
    public B setFromLabel(Object value) { return put("fromLabel", value); }
    public B setFromPage(Object value) { return put("fromPage", value); }
    public B setFromPageType(Object value) { return put("fromPageType", value); }
    public B setFromType(Object value) { return put("fromType", value); }
    public B setFullCouponId(Object value) { return put("fullCouponId", value); }
    public B setGrade(Object value) { return put("grade", value); }
    public B setGuideState(Object value) { return put("guideState", value); }
    public B setHistoryKey(Object value) { return put("historyKey", value); }
    public B setId(Object value) { return put("id", value); }
    public B setIdKey(Object value) { return put("idKey", value); }
    public B setIdValue(Object value) { return put("idValue", value); }
    public B setIds(Object value) { return put("ids", value); }
    public B setIndex(Object value) { return put("index", value); }
    public B setItem(Object value) { return put("item", value); }
    public B setItemId(Object value) { return put("itemId", value); }
    public B setItemName(Object value) { return put("itemName", value); }
    public B setItemState(Object value) { return put("itemState", value); }
    public B setItemTitle(Object value) { return put("itemTitle", value); }
    public B setItemType(Object value) { return put("itemType", value); }
    public B setItemValue(Object value) { return put("itemValue", value); }
    public B setKey(Object value) { return put("key", value); }
    public B setKeyValue(Object value) { return put("keyValue", value); }
    public B setKeyword(Object value) { return put("keyword", value); }
    public B setLabel(Object value) { return put("label", value); }
    public B setManualFlag(Object value) { return put("manualFlag", value); }
    public B setMessage(Object value) { return put("message", value); }
    public B setMessageId(Object value) { return put("messageId", value); }
    public B setModiId(Object value) { return put("modiId", value); }
    public B setModule(Object value) { return put("module", value); }
    public B setModuleId(Object value) { return put("moduleId", value); }
    public B setModuleName(Object value) { return put("moduleName", value); }
    public B setModuleType(Object value) { return put("moduleType", value); }
    public B setName(Object value) { return put("name", value); }
    public B setNodeId(Object value) { return put("nodeId", value); }
    public B setColumnNodeId(Object value) { return put("columnNodeId", value); }
    public B setFontSize(Object value) { return put("fontSize", value); }
    public B setTextSize(Object value) { return put("textSize", value); }
    public B setRefer(Object value) { return put("refer", value); }
    public B setOad(Object value) { return put("oad", value); }
    public B setOrderId(Object value) { return put("orderId", value); }
    public B setOrigin(Object value) { return put("origin", value); }
    /**
     * Overrides the "page" value in the output, but not the name fallback, which still uses the
     * constructor's pageName.
     */
    public B setPage(Object value) { return put("page", value); }
    public B setPageClass(Object value) { return put("pageClass", value); }
    public B setPageDataId(Object value) { return put("pageDataId", value); }
    /**
     * Replaces any pageId copied from a StatEventName in the constructor.
     */
    public B setPageId(Object value) { return put("pageId", value); }
    public B setPageKey(Object value) { return put("pageKey", value); }
    public B setPageName(Object value) { return put("pageName", value); }
    public B setPageFrom(Object value) { return put("pageFrom", value); }
    public B setPagePosition(Object value) { return put("pagePosition", value); }
    public B setPageSource(Object value) { return put("pageSource", value); }
    public B setPageTag(Object value) { return put("pageTag", value); }
    public B setPageTitle(Object value) { return put("pageTitle", value); }
    public B setPageType(Object value) { return put("pageType", value); }
    public B setPageUrl(Object value) { return put("pageUrl", value); }
    public B setParam(Object value) { return put("param", value); }
    public B setParams(Object value) { return put("params", value); }
    public B setParentPageId(Object value) { return put("parentPageId", value); }
    public B setPath(Object value) { return put("path", value); }
    public B setPayInfo(Object value) { return put("payInfo", value); }
    public B setPdId(Object value) { return put("pdId", value); }
    public B setPdid(Object value) { return put("pdid", value); }
    public B setPeriod(Object value) { return put("period", value); }
    public B setPlayerType(Object value) { return put("playerType", value); }
    public B setPos(Object value) { return put("pos", value); }
    public B setPosition(Object value) { return put("position", value); }
    public B setPositionCode(Object value) { return put("positionCode", value); }
    public B setPositionId(Object value) { return put("positionId", value); }
    public B setPositionName(Object value) { return put("positionName", value); }
    public B setPrice(Object value) { return put("price", value); }
    public B setPrimaryValue(Object value) { return put("primaryValue", value); }
    public B setPrivacyVersion(Object value) { return put("privacyVersion", value); }
    public B setReferer(Object value) { return put("referer", value); }
    public B setRefererPage(Object value) { return put("refererPage", value); }
    public B setRemark(Object value) { return put("remark", value); }
    public B setResult(Object value) { return put("result", value); }
    public B setRtype(Object value) { return put("rtype", value); }
    public B setScene(Object value) { return put("scene", value); }
    public B setSecondaryValue(Object value) { return put("secondaryValue", value); }
    public B setSource(Object value) { return put("source", value); }
    public B setSourceId(Object value) { return put("sourceId", value); }
    public B setStatId(Object value) { return put("statId", value); }
    public B setStatItem(Object value) { return put("statItem", value); }
    public B setStatParams(Object value) { return put("statParams", value); }
    public B setState(Object value) { return put("state", value); }
    public B setStatus(Object value) { return put("status", value); }
    public B setStyle(Object value) { return put("style", value); }
    public B setSubName(Object value) { return put("subName", value); }
    public B setSubType(Object value) { return put("subType", value); }
    public B setSubValue(Object value) { return put("subValue", value); }
    public B setTab(Object value) { return put("tab", value); }
    public B setTabType(Object value) { return put("tabType", value); }
    public B setTag(Object value) { return put("tag", value); }
    public B setTagId(Object value) { return put("tagId", value); }
    public B setTarget(Object value) { return put("target", value); }
    public B setTargetId(Object value) { return put("targetId", value); }
    public B setText(Object value) { return put("text", value); }
    public B setTime(Object value) { return put("time", value); }
    public B setTimestamp(Object value) { return put("timestamp", value); }
    public B setTitle(Object value) { return put("title", value); }
    public B setTrace(Object value) { return put("trace", value); }
    public B setType(Object value) { return put("type", value); }
    public B setUiName(Object value) { return put("uiName", value); }
    public B setUrl(Object value) { return put("url", value); }
    public B setUserPrefer(Object value) { return put("userPrefer", value); }
    public B setUserProtocolVersion(Object value) { return put("userProtocolVersion", value); }
    /**
     * Same key as value() below.
     */
    public B setValue(Object value) { return put("value", value); }
    public B setViewType(Object value) { return put("viewType", value); }
    public B setX2(Object value) { return put("x2", value); }
    public B setYwPage(Object value) { return put("ywPage", value); }
    public B value(Object value) { return put("value", value); }
    public B withAction(Object value) { return put("action", value); }
    /**
     * Same key as setSource.
     */
    public B withSource(Object value) { return put("source", value); }
    /**
     * The four key-taking adders here are the same put under different names. A null key stores
     * nothing unless the value is a Map or a StatEventItem, whose own keys are used instead.
     */
    public B addExtra(String key, Object value) { return put(key, value); }
    public B addParam(String key, Object value) { return put(key, value); }
    public B putExtra(String key, Object value) { return put(key, value); }
    public B putParam(String key, Object value) { return put(key, value); }    public B setAlgExt(Object value) { return put("algExt", value); }
    public B setAlgInfo(Object value) { return put("algInfo", value); }
    public B setResId(Object value) { return put("resId", value); }
    public B setSectionId(Object value) { return put("sectionId", value); }
    public B setClickType(Object value) { return put("clickType", value); }
    public B setColumnTag(Object value) { return put("columnTag", value); }
    public B setContent(Object value) { return put("content", value); }
    public B setCouponId(Object value) { return put("couponId", value); }
    public B setExtData(Object value) { return put("extData", value); }
    public B setItemIndex(Object value) { return put("itemIndex", value); }
    public B setItemPageKey(Object value) { return put("itemPageKey", value); }
    public B setKeyCode(Object value) { return put("keyCode", value); }
    public B setPageKeyPrefix(Object value) { return put("pageKeyPrefix", value); }
    public B setParentColumnId(Object value) { return put("parentColumnId", value); }
    public B setParentNodeId(Object value) { return put("parentNodeId", value); }
    public B setPosName(Object value) { return put("posName", value); }
    public B setLayName(Object value) { return put("layName", value); }
    public B setResName(Object value) { return put("resName", value); }
    public B setPushSource(Object value) { return put("pushSource", value); }
    public B setSection(Object value) { return put("section", value); }
    public B setStatKey(Object value) { return put("statKey", value); }

    /** Builds and reports the event. */
    public void report() {
        // Builds anew on each call, so the event carries the builder's values as they are at that
        // moment. Calling it twice reports twice.
        build().report();
    }

    /**
     * Does the same as report, and so does pageShow below.
     */
    public void submit() {
        build().report();
    }

    public void pageShow() {
        build().report();
    }

    /**
     * Builder and ClassifyStatisticsBuilder only forward their constructors and bind B to
     * themselves. The built events match those of the same-named builders in the other event
     * classes.
     */
    public static class Builder extends StatEventBuilder<Builder> {
        public Builder(String pageName) {
            super(pageName);
        }

        public Builder(String eventName, String pageName) {
            super(eventName, pageName);
        }

        public Builder(StatEvent.StatEventName pageInfo) {
            super(pageInfo);
        }
    }

    public static class ClassifyStatisticsBuilder extends StatEventBuilder<ClassifyStatisticsBuilder> {
        public ClassifyStatisticsBuilder(String pageName) {
            super(pageName);
        }

        public ClassifyStatisticsBuilder(String eventName, String pageName) {
            super(eventName, pageName);
        }

        public ClassifyStatisticsBuilder(StatEvent.StatEventName pageInfo) {
            super(pageInfo);
        }
    }
}

package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Stand-in for the game server's API: a support rune that modifies a core ability whose keywords it accepts. */
public class SupportItemAbility extends ItemAbility {

    private final String[] requiresAnyAbilityKeyword;
    private final String[] requiresAllAbilityKeywords;
    private final String[] excludesAnyAbilityKeyword;
    private final Map<String, StaticModifier[]> attributeModifiers;
    private final String convertElement;
    private final String[] onHitEffects;

    public SupportItemAbility(String[] requiresAnyAbilityKeyword, String[] requiresAllAbilityKeywords,
                              String[] excludesAnyAbilityKeyword, Map<String, StaticModifier[]> attributeModifiers,
                              String convertElement, String[] onHitEffects) {
        this.requiresAnyAbilityKeyword = requiresAnyAbilityKeyword;
        this.requiresAllAbilityKeywords = requiresAllAbilityKeywords;
        this.excludesAnyAbilityKeyword = excludesAnyAbilityKeyword;
        this.attributeModifiers = attributeModifiers;
        this.convertElement = convertElement;
        this.onHitEffects = onHitEffects;
    }

    /**
     * True when the core has at least one of the "any" keywords (if any are named), all of the
     * "all" keywords and none of the excluded ones.
     */
    public boolean supports(CoreItemAbility core) {
        List<String> keywords = core != null && core.getAbilityKeywords() != null
                ? Arrays.asList(core.getAbilityKeywords()) : List.of();
        if (requiresAnyAbilityKeyword != null && requiresAnyAbilityKeyword.length > 0
                && Arrays.stream(requiresAnyAbilityKeyword).noneMatch(keywords::contains)) {
            return false;
        }
        if (requiresAllAbilityKeywords != null && !keywords.containsAll(Arrays.asList(requiresAllAbilityKeywords))) {
            return false;
        }
        return excludesAnyAbilityKeyword == null || Arrays.stream(excludesAnyAbilityKeyword).noneMatch(keywords::contains);
    }

    public String[] getRequiresAnyAbilityKeyword() { return requiresAnyAbilityKeyword; }
    public String[] getRequiresAllAbilityKeywords() { return requiresAllAbilityKeywords; }
    public String[] getExcludesAnyAbilityKeyword() { return excludesAnyAbilityKeyword; }
    public Map<String, StaticModifier[]> getAttributeModifiers() { return attributeModifiers; }
    public String getConvertElement() { return convertElement; }
    public String[] getOnHitEffects() { return onHitEffects; }
}

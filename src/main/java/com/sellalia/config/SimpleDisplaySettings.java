/*
 * Groups eleven display-category settings objects, one per field, each built with its default
 * constructor when this object is created. The getters replace any null field with a fresh default
 * instance before returning it, so callers can chain calls such as getEquipment().getOffsetX()
 * without null checks. The setters store whatever they receive, including null; a stored null
 * lasts only until the matching getter is next called. Getters return the stored instance itself,
 * so changes made through it show up in later reads.
 */
package com.sellalia.config;

/**
 * Root configuration for per-player HUD display preferences.
 * Holds one settings object per display category; getters recreate
 * a default instance when a category is missing.
 */
public class SimpleDisplaySettings {

  /**
   * Every category field starts non-null; the null checks in the getters cover values put in later
   * through the setters.
   */
  private BlockDisplayDetails block = new BlockDisplayDetails();
  private FarmingDisplayDetails farming = new FarmingDisplayDetails();
  private WorkbenchDisplayDetails workbench = new WorkbenchDisplayDetails();
  private FurnaceDisplayDetails furnace = new FurnaceDisplayDetails();
  private ContainerDisplayDetails container = new ContainerDisplayDetails();
  private ConsumableDisplayDetails consumable = new ConsumableDisplayDetails();
  private EntityDisplayDetails entity = new EntityDisplayDetails();
  private SubtitleDisplayDetails subtitle = new SubtitleDisplayDetails();
  private VisualDisplayDetails visual = new VisualDisplayDetails();
  private EquipmentDisplayDetails equipment = new EquipmentDisplayDetails();
  private RuneDisplayDetails runes = new RuneDisplayDetails();

  /**
   * Each getter follows the same pattern: on a null field it builds a default object and stores it
   * so repeated calls return the same instance, then returns it.
   */
  public BlockDisplayDetails getBlock() {
    if (block == null) block = new BlockDisplayDetails();
    return block;
  }

  public FarmingDisplayDetails getFarming() {
    if (farming == null) farming = new FarmingDisplayDetails();
    return farming;
  }

  public WorkbenchDisplayDetails getWorkbench() {
    if (workbench == null) workbench = new WorkbenchDisplayDetails();
    return workbench;
  }

  public FurnaceDisplayDetails getFurnace() {
    if (furnace == null) furnace = new FurnaceDisplayDetails();
    return furnace;
  }

  public ContainerDisplayDetails getContainer() {
    if (container == null) container = new ContainerDisplayDetails();
    return container;
  }

  public ConsumableDisplayDetails getConsumable() {
    if (consumable == null) consumable = new ConsumableDisplayDetails();
    return consumable;
  }

  public EntityDisplayDetails getEntity() {
    if (entity == null) entity = new EntityDisplayDetails();
    return entity;
  }

  public SubtitleDisplayDetails getSubtitle() {
    if (subtitle == null) subtitle = new SubtitleDisplayDetails();
    return subtitle;
  }

  public VisualDisplayDetails getVisual() {
    if (visual == null) visual = new VisualDisplayDetails();
    return visual;
  }

  public EquipmentDisplayDetails getEquipment() {
    if (equipment == null) equipment = new EquipmentDisplayDetails();
    return equipment;
  }

  public RuneDisplayDetails getRunes() {
    if (runes == null) runes = new RuneDisplayDetails();
    return runes;
  }

  /**
   * Setters do no validation; passing null does not throw, and the next get for that category puts
   * a new default instance in its place.
   */
  public void setBlock(BlockDisplayDetails block) { this.block = block; }
  public void setFarming(FarmingDisplayDetails farming) { this.farming = farming; }
  public void setWorkbench(WorkbenchDisplayDetails workbench) { this.workbench = workbench; }
  public void setFurnace(FurnaceDisplayDetails furnace) { this.furnace = furnace; }
  public void setContainer(ContainerDisplayDetails container) { this.container = container; }
  public void setConsumable(ConsumableDisplayDetails consumable) { this.consumable = consumable; }
  public void setEntity(EntityDisplayDetails entity) { this.entity = entity; }
  public void setSubtitle(SubtitleDisplayDetails subtitle) { this.subtitle = subtitle; }
  public void setVisual(VisualDisplayDetails visual) { this.visual = visual; }
  public void setEquipment(EquipmentDisplayDetails equipment) { this.equipment = equipment; }
  public void setRunes(RuneDisplayDetails runes) { this.runes = runes; }
}

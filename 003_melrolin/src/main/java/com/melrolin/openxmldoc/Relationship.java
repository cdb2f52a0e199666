package com.melrolin.openxmldoc;

/**
 * Holds the information for a relationship between two objects in an OPC
 * package--such as that defined between a slide and its master slide.
 */
public class Relationship {
  private String id;
  private String type;
  private String target;
  private String targetMode;

  /**
   * Constructor.
   * @param id the id of this relationship
   * @param type the type of relationship this object describes
   * @param target the path of the relationship target
   * @param targetMode the target mode of this relationship, or null if none is given
   */
  public Relationship(String id, String type, String target, String targetMode) {
    // Values are stored as given; null is accepted for any field.
    this.id = id;
    this.type = type;
    this.target = target;
    this.targetMode = targetMode;
  }

  /**
   * @return the id for this relationship
   */
  public final String getId() {
    return id;
  }

  /**
   * @return the target for this relationship
   */
  public final String getTarget() {
    return target;
  }

  /**
   * @return the type of this relationship
   */
  public final String getType() {
    return type;
  }
  
  /**
   * @param s the type of this Relationship
   */
  public final void setType(String s) {
    // Only the type can be changed after construction; id and target stay fixed.
    type = s;
  }
}

package cip.sys;

/** The generic message class used for performing indirect method calls.
 * <br><br>This class is only a bundle of the method call parameters.
 * Constants representing the ids of particular methods are defined within each package.
 * <br><br>Methods are called asynchronously, by constructing a ParamMessage and sending it to a target thread.
 * When the target thread receives the Message, it informs the associated MessageSink, which then invokes the
 * method call.
 * <br><br>This functionality is used via MessageQueueManager.
 * A  ParamMessage is called a request.
 * @see MessageQueueManager */
public class ParamMessage extends Message {

  /** The family to which this message is associated.
   * @serial */
  private MessageFamily family;

  /** The id of this message within its family.
   * @serial */
  private short id;

  /** The first parameter of the method call.
   * @serial */
  private Object param1;

  /** The second parameter of the method call.
   * @serial */
  private Object param2;

  /** The third parameter of the method call.
   * @serial */
  private Object param3;

  /** The fourth parameter of the method call.
   * @serial */
  private Object param4;

  /** The fifth parameter of the method call.
   * @serial */
  private Object param5;

  /** The sixth parameter of the method call.
   * @serial */
  private Object param6;

  /** The seventh parameter of the method call.
   * @serial */
  private Object param7;

  /** The eighth parameter of the method call.
   * @serial */
  private Object param8;

  /** The ninth parameter of the method call.
   * @serial */
  private Object param9;

  /** The tenth parameter of the method call.
   * @serial */
  private Object param10;

  /** The eleventh parameter of the method call.
   * @serial */
  private Object param11;

  /**
   * param12 and param13 are filled only by constructors. setParam() cannot set them and toString()
   * omits them, as it also omits param11.
   */
  private Object param12;
  private Object param13;

  /** Construct a <b>valid</b> ParamMessage with specified message family, message source,
   * and id.
   * No parameters are added at this point.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id. */
  public ParamMessage(MessageFamily family, Object source, short id) {

    // Source is stored by Message; setSource() below overwrites that inherited field directly.
    super(source);

    this.family = family;
    this.id = id;

  }

  /** Construct an "incomplete" ParamMessage where message family and message source are null
   * and the message id is zero. */
  public ParamMessage() {
  }

  /** Set the ParamMessage's family.
   * @param family The message family. */
  public void setFamily(MessageFamily family) {
    this.family = family;
  }

  /** Set the ParamMessage's id.
   * @param id The message id. */
  public void setId(short id) {
    this.id = id;
  }

  /** Set the message source.
   * @param source The source. */
  public void setSource(Object source) {
    // This allows a message built with the no-argument constructor to be completed later.
    this.source = source;
  }

  /** Implements message identification for debugging.
   * @return A string identifying the message, which is its short string representation. */
  public String identify() {
    return this.toString();
  }

  /** Returns a short string representation of the message.
   * @return The string message representation. */
  public String toString() {

    // Only non-null parameters are printed, so a null argument and an unset slot look the same in
    // the output.
    StringBuffer strBuffer = new StringBuffer();

    strBuffer.append("Family: ");
    strBuffer.append(family);
    strBuffer.append(" ID: ");
    strBuffer.append(id);
    strBuffer.append(" Source: ");
    strBuffer.append(source);

    if (param1 != null) {
      strBuffer.append(" P1: ");
      strBuffer.append(param1);
    }

    if (param2 != null) {
      strBuffer.append(" P2: ");
      strBuffer.append(param2);
    }

    if (param3 != null) {

      strBuffer.append(" P3: ");
      strBuffer.append(param3);

    }

    if (param4 != null) {
      strBuffer.append(" P4: ");
      strBuffer.append(param4);
    }

    if (param5 != null) {
      strBuffer.append(" P5: ");
      strBuffer.append(param5);
    }

    if (param6 != null) {
      strBuffer.append(" P6: ");
      strBuffer.append(param6);
    }

    if (param7 != null) {
      strBuffer.append(" P7: ");
      strBuffer.append(param7);
    }

    if (param8 != null) {
      strBuffer.append(" P8: ");
      strBuffer.append(param8);
    }

    if (param9 != null) {
      strBuffer.append(" P9: ");
      strBuffer.append(param9);
    }

    if (param10 != null) {
      strBuffer.append(" P10: ");
      strBuffer.append(param10);
    }

    return(strBuffer.toString());

  }

  /** Add the parameter at the specified position.
   * @param paramId The position at which the parameter should be set. <b> The parameter position always starts from 1</b>
   * @param param The parameter to be assigned to that position. */
  public void setParam(int paramId, Object param) {

    // Positions outside 1–10 are silently ignored, including 11–13 and 0.
    switch(paramId) {

      case 1:
        param1 = param;
        break;

      case 2:
        param2 = param;
        break;

      case 3:
        param3 = param;
        break;

      case 4:
        param4 = param;
        break;

      case 5:
        param5 = param;
        break;

      case 6:
        param6 = param;
        break;

      case 7:
        param7 = param;
        break;

      case 8:
        param8 = param;
        break;

      case 9:
        param9 = param;
        break;

      case 10:
        param10 = param;
        break;      

    }

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1) {

    // Each larger constructor chains to the one with one fewer parameter, so every field is
    // assigned exactly once along the chain.
    this(family, source, id);

    this.param1 = param1;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first two.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2) {

    this(family, source, id, param1);

    this.param2 = param2;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first three.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3) {

    this(family, source, id, param1, param2);

    this.param3 = param3;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first four.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4) {

    this(family, source, id, param1, param2, param3);

    this.param4 = param4;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first five.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5) {

    this(family, source, id, param1, param2, param3, param4);

    this.param5 = param5;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first six.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter.
   * @param param6 The sixth parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6) {

    this(family, source, id, param1, param2, param3, param4, param5);

    this.param6 = param6;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first seven.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter.
   * @param param6 The sixth parameter.
   * @param param7 The seventh parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7) {

    this(family, source, id, param1, param2, param3, param4, param5, param6);

    this.param7 = param7;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first eight.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter.
   * @param param6 The sixth parameter.
   * @param param7 The seventh parameter.
   * @param param8 The eighth parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8) {

    this(family, source, id, param1, param2, param3, param4, param5, param6, param7);

    this.param8 = param8;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first nine.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter.
   * @param param6 The sixth parameter.
   * @param param7 The seventh parameter.
   * @param param8 The eighth parameter.
   * @param param9 The ninth parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9) {

    this(family, source, id, param1, param2, param3, param4, param5, param6, param7, param8);

    this.param9 = param9;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first ten.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter.
   * @param param6 The sixth parameter.
   * @param param7 The seventh parameter.
   * @param param8 The eighth parameter.
   * @param param9 The ninth parameter.
   * @param param10 The tenth parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9, Object param10) {

    this(family, source, id, param1, param2, param3, param4, param5, param6, param7, param8, param9);

    this.param10 = param10;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first eleven.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter.
   * @param param6 The sixth parameter.
   * @param param7 The seventh parameter.
   * @param param8 The eighth parameter.
   * @param param9 The ninth parameter.
   * @param param10 The tenth parameter.
   *          @param param11 The eleventh parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9, Object param10, Object param11) {

    this(family, source, id, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10);

    this.param11 = param11;

  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first twelve.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter.
   * @param param6 The sixth parameter.
   * @param param7 The seventh parameter.
   * @param param8 The eighth parameter.
   * @param param9 The ninth parameter.
   * @param param10 The tenth parameter.
   *          @param param11 The eleventh parameter.
   *          @param param12 The twelfth parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9, Object param10, Object param11, Object param12) {
    this(family, source, id, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10 , param11);
    this.param12 = param12;
  }

  /** Construct a <b>valid</b> ParamMessage with specified parameters in addition to the first thirteen.
   * @param family The message family.
   * @param source The message source.
   * @param id     The message id.
   * @param param1 The first parameter.
   * @param param2 The second parameter.
   * @param param3 The third parameter.
   * @param param4 The fourth parameter.
   * @param param5 The fifth parameter.
   * @param param6 The sixth parameter.
   * @param param7 The seventh parameter.
   * @param param8 The eighth parameter.
   * @param param9 The ninth parameter.
   * @param param10 The tenth parameter.
   *          @param param11 The eleventh parameter.
   *          @param param12 The twelfth parameter.
   *          @param param13 The thirteenth parameter. */
  public ParamMessage(MessageFamily family, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9, Object param10, Object param11, Object param12, Object param13) {
    this(family, source, id, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10 , param11, param12);
    this.param13 = param13;
  }


  /** Get the first parameter.
   * @return  The first parameter. */
  public final Object getParam1() {
    return param1;
  }

  /** Get the second parameter.
   * @return  The second parameter. */
  public final Object getParam2() {
    return param2;
  }

  /** Get the third parameter.
   * @return  The third parameter. */
  public final Object getParam3() {
    return param3;
  }

  /** Get the fourth parameter.
   * @return  The fourth parameter. */
  public final Object getParam4() {
    return param4;
  }

  /** Get the fifth parameter.
   * @return  The fifth parameter. */
  public final Object getParam5() {
    return param5;
  }

  /** Get the sixth parameter.
   * @return  The sixth parameter. */
  public final Object getParam6() {
    return param6;
  }

  /** Get the seventh parameter.
   * @return  The seventh parameter. */
  public final Object getParam7() {
    return param7;
  }

  /** Get the eighth parameter.
   * @return  The eighth parameter. */
  public final Object getParam8() {
    return param8;
  }

  /** Get the ninth parameter.
   * @return  The ninth parameter. */
  public final Object getParam9() {
    return param9;
  }

  /** Get the tenth parameter.
   * @return  The tenth parameter. */
  public final Object getParam10() {
    return param10;
  }

  /** Get the eleventh parameter.
   * @return  The eleventh parameter. */
  public final Object getParam11() {
    return param11;
  }

  /** Get the twelfth parameter.
   * @return  The twelfth parameter. */
  public final Object getParam12() {
    return param12;
  }

  /** Get the thirteenth parameter.
   * @return  The thirteenth parameter. */
  public final Object getParam13() {
    return param13;
  }



  /** Get the message id.
   * @return  The message id. */
  public final short getID() {
    return id;
  }

  /** Get the message family.
   * @return  The message family. */
  public final MessageFamily getFamily() {
    return family;
  }

}

/*
 * Response envelope whose results is a List of ResultRemind, not an array.
 */
package com.evdevel.petsay.model;

import java.util.List;

public class RespRemindList extends RespBaseModel<List<ResultRemind>> {}

/*
 * Holds a current Task, the Task before and after it, and a hasPermission flag. Task is a nested
 * serializable value with an id, an ordination number, a code, a name and keyInternationalization.
 * The neighbouring tasks may be null, and nothing here checks that their ordination values come
 * before and after the current task's.
 */
package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;

public class WorkflowTaskDTO implements Serializable {

    public static class Task implements Serializable {

        private Integer id;
        /**
         * Integer with no check for duplicates, gaps or null, and nothing in this class sorts
         * tasks by it.
         */
        private Integer ordination;
        private String code;
        private String name;
        private String keyInternationalization;

        public Task() {
        }

        /**
         * Parameters run id, ordination, code, name, keyInternationalization. Three of them are
         * Strings, so passing code and name in swapped order compiles without any error.
         */
        public Task(Integer id, Integer ordination, String code, String name, String keyInternationalization) {
            this.id = id;
            this.ordination = ordination;
            this.code = code;
            this.name = name;
            this.keyInternationalization = keyInternationalization;
        }

        public String getCode() {
            return this.code;
        }

        public Integer getId() {
            return this.id;
        }

        public String getKeyInternationalization() {
            return this.keyInternationalization;
        }

        public String getName() {
            return this.name;
        }

        public Integer getOrdination() {
            return this.ordination;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setKeyInternationalization(String keyInternationalization) {
            this.keyInternationalization = keyInternationalization;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrdination(Integer ordination) {
            this.ordination = ordination;
        }

    }

    private Task current;
    /**
     * Boxed Boolean that the no-argument constructor leaves null, and unboxing null throws
     * NullPointerException.
     */
    private Boolean hasPermission;
    private Task next;
    private Task previous;

    public WorkflowTaskDTO() {
    }

    /**
     * Parameter order is previous, current, next, which differs from the field order. All three
     * share the type Task, so a swapped argument compiles silently.
     */
    public WorkflowTaskDTO(Task previous, Task current, Task next, Boolean hasPermission) {
        this.previous = previous;
        this.current = current;
        this.next = next;
        this.hasPermission = hasPermission;
    }

    public Task getCurrent() {
        return this.current;
    }

    public Boolean getHasPermission() {
        return this.hasPermission;
    }

    public Task getNext() {
        return this.next;
    }

    public Task getPrevious() {
        return this.previous;
    }

    public void setCurrent(Task current) {
        this.current = current;
    }

    public void setHasPermission(Boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setNext(Task next) {
        this.next = next;
    }

    public void setPrevious(Task previous) {
        this.previous = previous;
    }

}

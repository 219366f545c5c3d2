/*
 * Collects one statistics upload record (统计上传): where it happened, which event, the user, the
 * device, the start time, and a content ID with its value. Callers build it with the no-argument
 * constructor and fill each part through its setter, and each nested holder type wraps one or two
 * strings. Only the device part is created automatically. Its type is fixed in its own
 * constructor, so it has no setter.
 */
package com.gallaren.models.request;

/**
 * 统计上传
 */
public class RequestMonitoringStatistics {
    private String Where;
    private String Event;
    private MonitoringUser Who;
    private MonitoringDevice Device=new MonitoringDevice();
    private   MonitoringTime When;
    private MonitoringContent Content;


    public RequestMonitoringStatistics() {

    }

    public void setWhere(String where) {
        this.Where = where;
    }

    public void setEvent(String event) {
        this.Event = event;
    }

    public void setWho(MonitoringUser who) {
        this.Who = who;
    }

    public void setWhen(MonitoringTime when) {
        this.When = when;
    }

    public void setContent(MonitoringContent content) {
        this.Content = content;
    }




    public static class  MonitoringUser {
       private String UserID;


        public void setUserID(String useID) {
            UserID = useID;
        }
    }

    public static class MonitoringDevice {
        private final String Type;

        public MonitoringDevice() {
            this.Type = "1";
        }
    }

    public static class MonitoringTime {
       private String StartTime;


        public void setStartTime(String startTime) {
            this.StartTime = startTime;
        }
    }

    public static class MonitoringContent {
        private String ID;
        private String ContentValue;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setContentValue(String contentValue) {
            this.ContentValue = contentValue;
        }
    }

}

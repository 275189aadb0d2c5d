package com.dorrira.client.greendao;

/**
 * A business the user has looked at, kept so chats can show its name and logo. name holds the
 * business phone, which is also its chat user name; nick_name is the display name.
 */
public class Business {

    private Long id;
    private String head;
    private String name;
    private String nick_name;
    private String bid;

    public Business() {
    }

    public Business(Long id, String head, String name, String nick_name, String bid) {
        this.id = id;
        this.head = head;
        this.name = name;
        this.nick_name = nick_name;
        this.bid = bid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

}

<video><durl><url>http://f.v.iask.com/61739349/1.flv</url></durl><durl><url>http://f.v.iask.com/61739349/2.flv</url></durl></video>
